/*
 * Draws the Luna atomizer item with GeckoLib, through a single LunaAtomizerItemModel made when the
 * renderer is built.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.LunaAtomizerItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Geo renderer for the Luna atomizer.
 */
public class LunaAtomizerItemRenderer extends GeoItemRenderer<LunaAtomizerItem> {
    public LunaAtomizerItemRenderer() {
        super(new LunaAtomizerItemModel());
    }
}

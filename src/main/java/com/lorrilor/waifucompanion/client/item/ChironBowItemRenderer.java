/*
 * Draws the Chiron bow item with GeckoLib, using one ChironBowItemModel created when the renderer
 * is built.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.ChironBowItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Geo renderer for the Chiron bow.
 */
public class ChironBowItemRenderer extends GeoItemRenderer<ChironBowItem> {
    public ChironBowItemRenderer() {
        super(new ChironBowItemModel());
    }
}

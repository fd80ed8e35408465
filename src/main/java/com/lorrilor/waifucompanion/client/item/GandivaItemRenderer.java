/*
 * Draws the Gandiva bow with GeckoLib; GandivaItem builds one instance on first request and reuses
 * it.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.GandivaItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Geo renderer for the Gandiva bow.
 */
public class GandivaItemRenderer extends GeoItemRenderer<GandivaItem> {
    public GandivaItemRenderer() {
        super(new GandivaItemModel());
    }
}

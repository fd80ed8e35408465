package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.LamiaHammerItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Geo renderer that binds the Lamia hammer model provider.
 */
public class LamiaHammerItemRenderer extends GeoItemRenderer<LamiaHammerItem> {
    /**
     * Binds a new hammer model provider per renderer instance.
     */
    public LamiaHammerItemRenderer() {
        super(new LamiaHammerItemModel());
    }
}

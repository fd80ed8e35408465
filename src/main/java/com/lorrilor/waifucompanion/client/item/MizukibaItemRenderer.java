/*
 * Draws the Mizukiba sword with GeckoLib; MizukibaItemModel reads model and texture from the sword
 * item.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.MizukibaItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Geo renderer for the Mizukiba sword.
 */
public class MizukibaItemRenderer extends GeoItemRenderer<MizukibaItem> {
    public MizukibaItemRenderer() {
        super(new MizukibaItemModel());
    }
}

package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.MollySyringeItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Geo renderer binding the Molly syringe model provider.
 */
public class MollySyringeItemRenderer extends GeoItemRenderer<MollySyringeItem> {
    /**
     * Binds a new syringe model provider per renderer instance.
     */
    public MollySyringeItemRenderer() {
        super(new MollySyringeItemModel());
    }
}

/*
 * Binds a new InvocationBlockItemModel to GeckoLib's item renderer, so the block item draws
 * through that provider.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.InvocationBlockItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/** Geo renderer for the invocation block item. */
public class InvocationBlockItemRenderer extends GeoItemRenderer<InvocationBlockItem> {
    public InvocationBlockItemRenderer() {
        super(new InvocationBlockItemModel());
    }
}

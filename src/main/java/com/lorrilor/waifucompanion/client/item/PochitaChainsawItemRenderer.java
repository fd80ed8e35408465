/*
 * Binds a new PochitaChainsawItemModel to GeckoLib's item renderer, so the chainsaw item draws
 * through that provider.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.PochitaChainsawItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Geo renderer for the Pochita chainsaw.
 */
public class PochitaChainsawItemRenderer extends GeoItemRenderer<PochitaChainsawItem> {
    public PochitaChainsawItemRenderer() {
        super(new PochitaChainsawItemModel());
    }
}

/*
 * Binds a new AltarItemModel to GeckoLib's item renderer, so each renderer instance owns its own
 * model provider.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.AltarItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Geo renderer for the altar item.
 */
public class AltarItemRenderer extends GeoItemRenderer<AltarItem> {
    public AltarItemRenderer() {
        super(new AltarItemModel());
    }
}

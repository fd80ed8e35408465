/*
 * Draws the Neptune lance item with GeckoLib; the thrown lance also appears through it, as its
 * stack is rendered.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.NeptuneLanceItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Geo renderer for the Neptune lance.
 */
public class NeptuneLanceItemRenderer extends GeoItemRenderer<NeptuneLanceItem> {
    public NeptuneLanceItemRenderer() {
        super(new NeptuneLanceItemModel());
    }
}

/*
 * Draws the Griffes Lunaires claws with GeckoLib; GriffesLunairesItemModel takes model and texture
 * from the item, animation from the shrine file.
 */
package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.GriffesLunairesItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Geo renderer for the Griffes Lunaires claws.
 */
public class GriffesLunairesItemRenderer extends GeoItemRenderer<GriffesLunairesItem> {
    public GriffesLunairesItemRenderer() {
        super(new GriffesLunairesItemModel());
    }
}

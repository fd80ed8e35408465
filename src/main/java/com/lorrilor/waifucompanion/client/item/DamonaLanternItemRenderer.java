package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.DamonaLanternItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Geo renderer binding the Damona lantern model provider.
 */
public class DamonaLanternItemRenderer extends GeoItemRenderer<DamonaLanternItem> {
    /**
     * Binds a fresh lantern model provider to this renderer instance.
     */
    public DamonaLanternItemRenderer() {
        super(new DamonaLanternItemModel());
    }
}

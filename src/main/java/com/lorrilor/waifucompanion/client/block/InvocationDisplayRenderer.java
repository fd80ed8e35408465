/*
 * Renders invocation display block entities through GeckoLib, taking geometry, texture and
 * animation from one InvocationDisplayModel.
 */
package com.lorrilor.waifucompanion.client.block;

import com.lorrilor.waifucompanion.block.entity.InvocationDisplayBlockEntity;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * Draws every display block entity, Mizuna's type included, with InvocationDisplayModel.
 */
public class InvocationDisplayRenderer extends GeoBlockRenderer<InvocationDisplayBlockEntity> {

    public InvocationDisplayRenderer(BlockEntityRendererProvider.Context context) {
        // The provider context goes unused; this single model instance serves every block entity
        // the renderer draws.
        super(new InvocationDisplayModel());
    }
}

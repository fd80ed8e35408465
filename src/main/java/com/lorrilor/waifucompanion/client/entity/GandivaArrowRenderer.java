/*
 * Renders the Gandiva arrow with GandivaArrowModel, orienting the pose stack to the arrow's
 * interpolated yaw and pitch before the Geo renderer draws it.
 */
package com.lorrilor.waifucompanion.client.entity;

import com.lorrilor.waifucompanion.entity.projectile.GandivaArrowEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Turns the Gandiva arrow along its flight the same way ChironArrowRenderer does.
 */
public class GandivaArrowRenderer extends GeoEntityRenderer<GandivaArrowEntity> {
    public GandivaArrowRenderer(EntityRendererProvider.Context context) {
        super(context, new GandivaArrowModel());
        // A 0.05 shadow radius draws only a small spot beneath the arrow.
        this.shadowRadius = 0.05F;
    }

    @Override
    public void render(
            GandivaArrowEntity entity,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight
    ) {
        poseStack.pushPose();
        // Yaw less 90°, then pitch about Z, then a fixed 90° about Y; the order matters because
        // pose rotations do not commute.
        poseStack.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTick, entity.yRotO, entity.getYRot()) - 90.0F));
        poseStack.mulPose(Axis.ZP.rotationDegrees(Mth.lerp(partialTick, entity.xRotO, entity.getXRot())));
        poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
        // Yaw is passed as 0 because the orientation is already on the pose stack.
        super.render(entity, 0.0F, partialTick, poseStack, bufferSource, packedLight);
        // Popped only after super.render, so the rotation covers the whole model draw and nothing
        // after it.
        poseStack.popPose();
    }
}

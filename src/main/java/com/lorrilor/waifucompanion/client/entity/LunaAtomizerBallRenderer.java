/*
 * Renders the Luna atomizer ball through GeckoLib after rotating the pose stack to the entity's
 * interpolated yaw and pitch. The push/pop pair around the draw keeps those rotations local to
 * this entity.
 */
package com.lorrilor.waifucompanion.client.entity;

import com.lorrilor.waifucompanion.entity.projectile.LunaAtomizerBallEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class LunaAtomizerBallRenderer extends GeoEntityRenderer<LunaAtomizerBallEntity> {
    public LunaAtomizerBallRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new LunaAtomizerBallModel());
        this.shadowRadius = 0.05f;
    }

    @Override
    public void render(
            LunaAtomizerBallEntity entity,
            float yaw,
            float pt,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int light
    ) {
        poseStack.pushPose();
        // Unlike the Chiron arrow renderer, no further 90 degree Y turn follows the pitch, so the
        // model keeps the yaw-minus-90 heading.
        poseStack.mulPose(Axis.YP.rotationDegrees(Mth.lerp(pt, entity.yRotO, entity.getYRot()) - 90.0F));
        poseStack.mulPose(Axis.ZP.rotationDegrees(Mth.lerp(pt, entity.xRotO, entity.getXRot())));
        // Yaw 0 goes to the base renderer because orientation was already applied above.
        super.render(entity, 0.0F, pt, poseStack, buffer, light);
        poseStack.popPose();
    }
}

/*
 * Draws corpses whose corpse model number is in a fixed compatible set by building an entity of
 * the source type and drawing that entity tipped over; other corpses go to the fallback renderer
 * given at construction, if there is one. The entity for each corpse is made once by
 * createSourceEntity and cached in renderedEntities. Drawing first tries the source renderer's
 * EntityModel, found by reflection and cached per renderer in models, with its pose reset. If no
 * model field is found, drawing falls back to the dispatcher's full render of that entity.
 */
package com.valritro;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import de.maxhenkel.corpse.entities.CorpseEntity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class SimpleEnemyCorpseRenderer extends EntityRenderer<Entity> {
    /**
     * Returned by the texture override at the end; compatible corpses take their texture from the
     * source entity's own renderer instead.
     */
    private static final ResourceLocation FALLBACK_TEXTURE = new ResourceLocation("minecraft", "textures/misc/white.png");

    private final EntityRenderDispatcher dispatcher;
    /**
     * Raw type and possibly null; used only for corpses whose model number isCompatModel rejects.
     */
    private final EntityRenderer fallbackRenderer;
    /**
     * Maps each corpse to the entity built to draw it; entries are pruned only when a corpse not
     * yet cached is drawn.
     */
    private final Map<Entity, Entity> renderedEntities = new HashMap<>();
    /**
     * HashMap.computeIfAbsent stores nothing when findModel returns null, so a renderer without a
     * model field is searched again on each draw.
     */
    private final Map<EntityRenderer<?>, EntityModel<?>> models = new HashMap<>();

    public SimpleEnemyCorpseRenderer(EntityRendererProvider.Context context, EntityRenderer<?> fallbackRenderer) {
        super(context);
        this.dispatcher = context.m_174022_();
        this.fallbackRenderer = fallbackRenderer;
        this.f_114477_ = 0.35F;
    }

    @Override
    public void m_7392_(Entity corpse, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // getCorpseModel gives -1 for any entity that is not a CorpseEntity.
        int model = getCorpseModel(corpse);
        if (!isCompatModel(model)) {
            // With no fallback renderer, an incompatible corpse draws nothing.
            if (fallbackRenderer != null) {
                fallbackRenderer.m_7392_(corpse, entityYaw, partialTick, poseStack, buffer, packedLight);
            }
            return;
        }

        // Scanning only on a new corpse keeps draws of known corpses free of the map walk; it
        // drops entries whose m_213877_() is true or whose m_9236_() differs from this corpse's.
        if (!renderedEntities.containsKey(corpse)) {
            renderedEntities.keySet().removeIf(cached -> cached.m_213877_() || cached.m_9236_() != corpse.m_9236_());
        }
        // If createSourceEntity returns null, nothing is stored, so creation is retried on the
        // next draw and this draw stops below.
        Entity rendered = renderedEntities.computeIfAbsent(corpse, ignored -> createSourceEntity(corpse, model));
        if (rendered == null) {
            return;
        }

        poseStack.m_85836_();
        // Turns by the corpse's negated m_146908_() value, then 90 degrees about a second axis to
        // tip the upright entity over, then offsets it.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-corpse.m_146908_()));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        poseStack.m_85837_(0.0D, -1.0D, -0.125625D);
        // A false result means no model field was found, so the dispatcher draws the entity at
        // zero offset with the corpse's m_146908_() value.
        if (!renderStaticModel(rendered, partialTick, poseStack, buffer, packedLight)) {
            dispatcher.m_114384_(rendered, 0.0D, 0.0D, 0.0D, corpse.m_146908_(), partialTick, poseStack, buffer, packedLight);
        }
        poseStack.m_85849_();
    }

    /**
     * Draws the model directly, so the source renderer's own posing is bypassed. The model is the
     * renderer's own instance, shared by every entity it draws, so the fields and part poses reset
     * here are overwritten on every call.
     */
    private boolean renderStaticModel(Entity entity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer renderer = dispatcher.m_114382_(entity);
        EntityModel<?> model = models.computeIfAbsent(renderer, ignored -> findModel(renderer));
        if (model == null) {
            return false;
        }

        model.f_102608_ = 0.0F;
        model.f_102609_ = false;
        model.f_102610_ = false;
        // A HumanoidModel gets its seven listed parts reset. A HierarchicalModel gets m_233569_()
        // on each part from m_171331_() of its root.
        if (model instanceof HumanoidModel<?> humanoid) {
            resetHumanoidPose(humanoid);
        } else if (model instanceof HierarchicalModel<?> hierarchical) {
            ModelPart root = hierarchical.m_142109_();
            root.m_171331_().forEach(ModelPart::m_233569_);

            // Only simpleenemymod entity types get applyCorpsePose, which depends on their named
            // parts.
            ResourceLocation sourceId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            if (sourceId != null && sourceId.m_135827_().equals("simpleenemymod")) {
                applyCorpsePose(root);
            }
        }

        // Mirrors the X and Y axes, then shifts along Y by -1.501 in the mirrored frame.
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        poseStack.m_85837_(0.0D, -1.501D, 0.0D);
        ResourceLocation texture = renderer.m_5478_(entity);
        VertexConsumer vertices = buffer.m_6299_(model.m_103119_(texture));
        // Tint and alpha are all 1.0F, so texture colours pass through unchanged.
        model.m_7695_(poseStack, vertices, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        return true;
    }

    /**
     * Clears two humanoid flags, then runs m_233569_() and zeroRotation on each of the seven
     * parts, so a pose left by an earlier entity drawn with the same model does not carry over.
     */
    private static void resetHumanoidPose(HumanoidModel<?> model) {
        model.f_102817_ = false;
        model.f_102818_ = 0.0F;
        ModelPart[] parts = new ModelPart[]{
            model.f_102808_,
            model.f_102809_,
            model.f_102810_,
            model.f_102811_,
            model.f_102812_,
            model.f_102813_,
            model.f_102814_
        };
        for (ModelPart part : parts) {
            part.m_233569_();
            zeroRotation(part);
        }
    }

    /**
     * Needs a child "unit" with the children "body", "rightArm", "leftArm", "rightLeg" and
     * "leftLeg". Limb coordinates come from body's f_104200_, f_104201_ and f_104202_. With body
     * values (0, 0, 0), the arms get (-5, 2, 0) and (5, 2, 0), and the legs get (-2, 12, 0) and
     * (2, 12, 0).
     */
    private static void applyCorpsePose(ModelPart root) {
        ModelPart unit = root.m_171324_("unit");
        // Zeroes every part under unit before the limbs are placed, so no rotation survives from
        // an earlier draw.
        unit.m_171331_().forEach(SimpleEnemyCorpseRenderer::zeroRotation);

        ModelPart body = unit.m_171324_("body");
        float centerX = body.f_104200_;
        float centerZ = body.f_104202_;
        float shoulderY = body.f_104201_ + 2.0F;
        float hipY = body.f_104201_ + 12.0F;

        unit.m_171324_("rightArm").m_104227_(centerX - 5.0F, shoulderY, centerZ);
        unit.m_171324_("leftArm").m_104227_(centerX + 5.0F, shoulderY, centerZ);
        unit.m_171324_("rightLeg").m_104227_(centerX - 2.0F, hipY, centerZ);
        unit.m_171324_("leftLeg").m_104227_(centerX + 2.0F, hipY, centerZ);
    }

    private static void zeroRotation(ModelPart part) {
        part.f_104203_ = 0.0F;
        part.f_104204_ = 0.0F;
        part.f_104205_ = 0.0F;
    }

    /**
     * Walks from the renderer's runtime class up through its superclasses and returns the value of
     * the first declared field whose type is an EntityModel subtype. The search stops at that
     * field even if its value is null. A reflective failure also ends it with null.
     */
    private static EntityModel<?> findModel(EntityRenderer<?> renderer) {
        Class<?> type = renderer.getClass();
        while (type != null) {
            for (Field field : type.getDeclaredFields()) {
                if (!EntityModel.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    return (EntityModel<?>) field.get(renderer);
                } catch (ReflectiveOperationException ignored) {
                    return null;
                }
            }
            type = type.getSuperclass();
        }
        return null;
    }

    /**
     * Model numbers map to registry ids. GENERIC_MODEL uses the id CorpseSourceSync holds for the
     * corpse's m_20148_(). Model 20 has no case of its own and takes the default usunit entry, as
     * would any number added to isCompatModel without a case here.
     */
    private Entity createSourceEntity(Entity corpse, int model) {
        ResourceLocation sourceId = model == CorpseDropHandler.GENERIC_MODEL
            ? CorpseSourceSync.clientSource(corpse.m_20148_())
            : switch (model) {
            case 21 -> new ResourceLocation("simpleenemymod", "ruunit");
            case 22 -> new ResourceLocation("simpleenemymod", "pmcunit");
            case 30 -> new ResourceLocation("customnpcs", "customnpc");
            case 36 -> new ResourceLocation("customnpcs", "customnpc64x32");
            case 37 -> new ResourceLocation("customnpcs", "customnpcalex");
            case 38 -> new ResourceLocation("customnpcs", "customnpcclassic");
            default -> new ResourceLocation("simpleenemymod", "usunit");
        };
        // A null id means no source is known on the client yet; the null result makes the caller
        // retry on a later draw.
        if (sourceId == null) {
            return null;
        }

        // An id with no registered type, such as one from an absent mod, also yields null.
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(sourceId);
        if (type == null) {
            return null;
        }

        // Runs once per corpse because the result is cached. It fixes the entity at the origin
        // with the corpse's m_146908_() value, Pose.STANDING and ItemStack.f_41583_ in both hand
        // slots, and for a Mob it also sets two flags.
        Entity rendered = type.m_20615_(corpse.m_9236_());
        if (rendered != null) {
            rendered.m_6034_(0.0D, 0.0D, 0.0D);
            rendered.m_146922_(corpse.m_146908_());
            rendered.m_146926_(90.0F);
            rendered.m_20334_(0.0D, 0.0D, 0.0D);
            rendered.m_20124_(Pose.STANDING);
            rendered.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            rendered.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            if (rendered instanceof Mob mob) {
                mob.m_21557_(true);
                mob.m_21561_(false);
            }
        }
        return rendered;
    }

    private static int getCorpseModel(Entity corpse) {
        return corpse instanceof CorpseEntity corpseEntity ? corpseEntity.getCorpseModel() : -1;
    }

    /**
     * Must stay in step with the cases in createSourceEntity.
     */
    private static boolean isCompatModel(int model) {
        return model == CorpseDropHandler.GENERIC_MODEL
            || model == 20
            || model == 21
            || model == 22
            || model == 30
            || model == 36
            || model == 37
            || model == 38;
    }

    @Override
    public ResourceLocation m_5478_(Entity entity) {
        return FALLBACK_TEXTURE;
    }
}

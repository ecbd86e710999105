// The start: plays the host's part (Forge loading the mods, KubeJS loading plugins, a modpack's entities) and one death.
package modpack;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.valritro.ClientRegistration;
import com.valritro.CorpseDropHandler;
import com.valritro.ValriTro;
import com.valritro.kubejs.CorpseCreatedEventJS;
import com.valritro.kubejs.KubeJsCorpseApi;

import de.maxhenkel.corpse.entities.CorpseEntity;
import de.maxhenkel.corpse.events.DeathEvents;
import dev.latvian.mods.kubejs.KubeJSPlugin;
import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventJS;
import dev.latvian.mods.kubejs.script.BindingsEvent;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Plays the host for one run. load does each setup step once: it registers entity types, renderers
 * and the Corpse death listeners, checks mods.toml, constructs the mod, posts the client layer
 * event and loads the KubeJS plugins. main then spawns a unit, has the script binding make its
 * corpse, posts the unit's drops and renders the corpse, printing each result.
 */
public final class Modpack {
	/**
	 * Both types build a plain Mob through the Mob::new factory; load gives them their registry
	 * ids and renderers.
	 */
	public static final EntityType<Mob> RUUNIT = new EntityType<>(Mob::new);
	public static final EntityType<Mob> ZOMBIE = new EntityType<>(Mob::new);
	/**
	 * The renderers that load puts in DISPATCHER hold these single instances, so ruunit and zombie
	 * frames go through them.
	 */
	public static final UnitModel UNIT_MODEL = new UnitModel();
	public static final ZombieModel ZOMBIE_MODEL = new ZombieModel();
	/**
	 * DISPATCHER maps each entity type to its renderer; CONTEXT wraps it and is handed to every
	 * renderer built here and to the AddLayers event.
	 */
	public static final EntityRenderDispatcher DISPATCHER = new EntityRenderDispatcher();
	public static final EntityRendererProvider.Context CONTEXT = new EntityRendererProvider.Context(DISPATCHER);
	/**
	 * Each plugin's registerBindings fills this during load; main reads the "ValriTro" binding
	 * from it.
	 */
	public static final BindingsEvent BINDINGS = new BindingsEvent();
	// What the client drew, in order
	public static final List<String> DRAWN = new CopyOnWriteArrayList<>();
	/**
	 * Set at the start of load so that a second call returns at once; running load twice would
	 * register the same types, renderers and listener classes again.
	 */
	private static boolean loaded;

	private Modpack() {
	}

	/**
	 * Synchronized together with the flag, so concurrent calls run the registrations once. The mod
	 * ids, entity types and Corpse listeners are already in place when the mod and the plugins are
	 * created.
	 */
	public static synchronized void load() throws IOException, ReflectiveOperationException {
		if (loaded) {
			return;
		}
		loaded = true;
		ModList.get().markLoaded("corpse");
		ModList.get().markLoaded("kubejs");
		// The stub Entity names an entity by its type's key, so the unit reads as
		// simpleenemymod:ruunit.
		ForgeRegistries.ENTITY_TYPES.register(CorpseDropHandler.CORPSE_ID, CorpseEntity.TYPE);
		ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("simpleenemymod", "ruunit"), RUUNIT);
		ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", "zombie"), ZOMBIE);
		// The Corpse mod's static death listeners go on the Forge bus, so the LivingDropsEvent
		// that main posts reaches them.
		MinecraftForge.EVENT_BUS.register(DeathEvents.class);
		// Renderers go straight into the dispatcher's type map; renderFrame finds a renderer there
		// by the entity's type.
		DISPATCHER.f_114362_.put(CorpseEntity.TYPE, new CorpseRenderer());
		DISPATCHER.f_114362_.put(RUUNIT, new ModelRenderer(UNIT_MODEL, new ResourceLocation("simpleenemymod", "textures/entity/ruunit.png")));
		DISPATCHER.f_114362_.put(ZOMBIE, new ModelRenderer(ZOMBIE_MODEL, new ResourceLocation("minecraft", "textures/entity/zombie/zombie.png")));

		// Forge constructs the mod that mods.toml declares, then its mod bus subscribers get the client events
		if (!resource("META-INF/mods.toml").contains("modId=\"" + ValriTro.class.getAnnotation(Mod.class).value() + "\"")) {
			throw new IllegalStateException("mods.toml does not declare " + ValriTro.MOD_ID);
		}
		// Constructing the mod stands for Forge's step; it comes after the check, so only a
		// declared mod is built.
		new ValriTro();
		// A separate bus plays the mod bus. ClientRegistration's static @SubscribeEvent methods
		// are registered first, and the AddLayers post then calls them synchronously with CONTEXT.
		final IEventBus modBus = new IEventBus();
		modBus.register(ClientRegistration.class);
		modBus.post(new EntityRenderersEvent.AddLayers(CONTEXT));

		// KubeJS loads the plugins listed in kubejs.plugins.txt
		final List<KubeJSPlugin> plugins = new ArrayList<>();
		// \R splits on any line break, so CRLF files work too. Each non-blank line, trimmed, must
		// name a class that has a public no-argument constructor and is a KubeJSPlugin; otherwise
		// the reflective or cast exception ends load.
		for (final String line : resource("kubejs.plugins.txt").split("\\R")) {
			if (!line.isBlank()) {
				plugins.add((KubeJSPlugin) Class.forName(line.trim()).getConstructor().newInstance());
			}
		}
		// Every plugin registers its events before any plugin registers bindings, and both passes
		// run in file order.
		plugins.forEach(KubeJSPlugin::registerEvents);
		plugins.forEach(plugin -> plugin.registerBindings(BINDINGS));
	}

	/**
	 * Reads a whole classpath resource as UTF-8; a missing resource gives IOException rather than
	 * null, and the stream is closed either way.
	 */
	private static String resource(final String name) throws IOException {
		try (InputStream in = Modpack.class.getClassLoader().getResourceAsStream(name)) {
			if (in == null) {
				throw new IOException("Missing resource " + name);
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// A script's listener, as `ValriTroEvents.corpseCreated(event => ...)` adds it
	public static void listen(final String event, final Consumer<EventJS> listener) {
		// Looks up the ValriTroEvents group and then the handler named by event; main calls this
		// only after load, by which time the plugins' registerEvents calls have run.
		EventGroup.REGISTERED.get("ValriTroEvents").handlers.get(event).listeners.add(listener);
	}

	// One client frame drawing the entity; the pose stack is handed back
	public static PoseStack renderFrame(final Entity entity) {
		final PoseStack poseStack = new PoseStack();
		// Each render type gets a Vertices that carries its texture, which is how draw can report
		// what a model drew with.
		final MultiBufferSource buffer = type -> new Vertices(type.texture());
		// Draws at the origin with the entity's own yaw and a partial tick of 1; the stub
		// dispatcher pushes and pops around the call, so the returned stack ends as it began.
		DISPATCHER.m_114384_(entity, 0.0D, 0.0D, 0.0D, entity.m_146908_(), 1.0F, poseStack, buffer, 0xF000F0);
		return poseStack;
	}

	public static void main(final String[] args) throws Exception {
		load();
		final ServerLevel level = new ServerLevel();
		listen("corpseCreated", event -> {
			final CorpseCreatedEventJS created = (CorpseCreatedEventJS) event;
			System.out.println("script: corpseCreated for " + created.getSourceEntityId() + " holding " + created.getItems());
		});

		// The unit is created from its type and placed at 10.5, 64, -3.5 facing yaw 90. Adding it
		// posts EntityJoinLevelEvent before the level keeps it.
		final Mob unit = RUUNIT.m_20615_(level);
		unit.m_7678_(10.5D, 64.0D, -3.5D, 90.0F, 0.0F);
		level.m_7967_(unit);
		// The "ValriTro" binding is cast to KubeJsCorpseApi and asked for a corpse of the unit
		// holding "2x minecraft:diamond"; the printout lists only the non-empty main inventory
		// stacks.
		final CorpseEntity corpse = (CorpseEntity) ((KubeJsCorpseApi) BINDINGS.bindings.get("ValriTro")).spawn(unit, "2x minecraft:diamond");
		System.out.println("corpse: model " + corpse.getCorpseModel() + ", named " + corpse.m_7755_().getString() + ", at "
				+ corpse.m_20185_() + " " + corpse.m_20186_() + " " + corpse.m_20189_() + ", holding "
				+ corpse.getDeath().getMainInventory().stream().filter(stack -> !stack.m_41619_()).toList());

		// The drops list is a mutable ArrayList so listeners can change it; it holds one rotten
		// flesh item entity at the unit's spot.
		final LivingDropsEvent drops = new LivingDropsEvent(unit,
				new ArrayList<>(List.of(new ItemEntity(level, 10.5D, 64.0D, -3.5D, new ItemStack("minecraft:rotten_flesh", 1)))));
		MinecraftForge.EVENT_BUS.post(drops);
		// Reports whether a listener canceled the drops and whether every item entity was
		// discarded; allMatch also gives true for an empty list.
		System.out.println("drops: canceled " + drops.isCanceled() + ", item entities discarded "
				+ drops.getDrops().stream().allMatch(Entity::m_213877_));
		// The unit is discarded only after its drops are handled; after that, the stub level's
		// UUID lookup returns null for it.
		unit.m_146870_();

		// Rendering appends lines to DRAWN, which are printed afterwards in drawing order.
		renderFrame(corpse);
		DRAWN.forEach(line -> System.out.println("client: " + line));
	}

	private static ModelPart part(final float x, final float y, final float z) {
		return new ModelPart(x, y, z, Map.of());
	}

	/**
	 * The cast holds only for vertex consumers made by renderFrame's buffer; any other consumer
	 * throws ClassCastException.
	 */
	private static void draw(final String model, final VertexConsumer vertices) {
		DRAWN.add(model + " drew with " + ((Vertices) vertices).texture());
	}

	private record Vertices(ResourceLocation texture) implements VertexConsumer {
	}

	// A Simple Enemy unit's model: root, then unit, then body, arms and legs
	public static final class UnitModel extends HierarchicalModel<Entity> {
		/**
		 * The root has one child, "unit", whose five children are the body, arms and legs at their
		 * offsets: the arms sit at x -5 and 5, y 2, and the legs at x ±1.9, y 12.
		 */
		private final ModelPart root = new ModelPart(0.0F, 0.0F, 0.0F, Map.of("unit", new ModelPart(0.0F, 0.0F, 0.0F, Map.of(
				"body", part(0.0F, 1.0F, 0.5F), "rightArm", part(-5.0F, 2.0F, 0.0F), "leftArm", part(5.0F, 2.0F, 0.0F),
				"rightLeg", part(-1.9F, 12.0F, 0.0F), "leftLeg", part(1.9F, 12.0F, 0.0F)))));

		@Override
		public ModelPart m_142109_() {
			return root;
		}

		@Override
		public void m_7695_(final PoseStack poseStack, final VertexConsumer vertices, final int packedLight, final int packedOverlay,
				final float red, final float green, final float blue, final float alpha) {
			// Appends a line to DRAWN instead of drawing geometry.
			draw("ruunit model", vertices);
		}
	}

	public static final class ZombieModel extends HumanoidModel<Entity> {
		ZombieModel() {
			// The root's children use the names head, hat, body, right_arm, left_arm, right_leg
			// and left_leg, flat under the root, unlike UnitModel's nested camelCase parts.
			super(new ModelPart(0.0F, 0.0F, 0.0F, Map.of("head", part(0.0F, 0.0F, 0.0F), "hat", part(0.0F, 0.0F, 0.0F),
					"body", part(0.0F, 0.0F, 0.0F), "right_arm", part(-5.0F, 2.0F, 0.0F), "left_arm", part(5.0F, 2.0F, 0.0F),
					"right_leg", part(-1.9F, 12.0F, 0.0F), "left_leg", part(1.9F, 12.0F, 0.0F))));
		}

		@Override
		public void m_7695_(final PoseStack poseStack, final VertexConsumer vertices, final int packedLight, final int packedOverlay,
				final float red, final float green, final float blue, final float alpha) {
			draw("zombie model", vertices);
		}
	}

	// A renderer holding its model in a field, as the game's living entity renderers do
	private static final class ModelRenderer extends EntityRenderer<Entity> {
		private final EntityModel<Entity> model;
		private final ResourceLocation texture;

		/**
		 * The texture is set once per renderer, and m_5478_ returns it for any entity.
		 */
		ModelRenderer(final EntityModel<Entity> model, final ResourceLocation texture) {
			super(CONTEXT);
			this.model = model;
			this.texture = texture;
		}

		@Override
		public ResourceLocation m_5478_(final Entity entity) {
			return texture;
		}
	}

	// The Corpse mod's own renderer
	private static final class CorpseRenderer extends EntityRenderer<Entity> {
		CorpseRenderer() {
			super(CONTEXT);
		}

		@Override
		public void m_7392_(final Entity corpse, final float yaw, final float partialTick, final PoseStack poseStack,
				final MultiBufferSource buffer, final int packedLight) {
			// Appends the corpse's name to DRAWN rather than drawing; the texture below is the
			// same for every corpse.
			DRAWN.add("corpse renderer drew " + corpse.m_7755_().getString());
		}

		@Override
		public ResourceLocation m_5478_(final Entity corpse) {
			return new ResourceLocation("corpse", "textures/entity/corpse.png");
		}
	}
}

/*
 * Draws a wardrobe editor each frame: renderPanel lays out a preview card, then shows either a
 * lock notice or slot tabs, an item grid and a sync status line. The preview draws the player body
 * with cape, back, face and hat models, ordered around it by which side faces the viewer, and
 * eases its yaw toward a per-slot facing after a tab change. Tabs and tiles hand hit a rectangle
 * and an action while drawing, so clicks act on what was last drawn, and a tile's action passes
 * its id to wear. Preview bounds, scroll and maxScroll are written during rendering and read by
 * the mouse handlers.
 */
package dev.pridefen.gui;

import dev.pridefen.PridefenClient;
import dev.pridefen.config.ConfigManager;
import dev.pridefen.cosmetic.CosmeticModels;
import dev.pridefen.cosmetic.Cosmetics;
import dev.pridefen.module.impl.WardrobeModule;
import dev.pridefen.shared.cosmetic.CosmeticCatalog;
import dev.pridefen.shared.cosmetic.Outfit;
import dev.pridefen.shared.cosmetic.Slot;
import dev.pridefen.social.SocialClient;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;
import org.lwjgl.glfw.GLFW;

/**
 * Cosmetics editor: a rotatable player preview on a dark round card on the left, slot tabs and a
 * scrollable item grid on the right. Wearing anything turns the module on and saves the config.
 */
public class WardrobeScreen extends PanelScreen {
    /**
     * Right edge of the preview card measured from the panel's left, so the card spans px + 10 to
     * px + 150.
     */
    private static final int PREVIEW_W = 150;
    private static final int TILE_W = 62;
    private static final int TILE_H = 74;
    private static final int TILE_GAP = 6;
    private static final int TAB_H = 18;

    /**
     * Fraction of the card's inner height the fitted model may fill.
     */
    private static final float FIT_SCALE = 0.97f;
    /** Player model height used to fit the preview into its card. */
    private static final float MODEL_HEIGHT = 2.125f;
    /**
     * Half the model height, negated, passed to every skin draw so body and cosmetics share one
     * pivot.
     */
    private static final float PIVOT_Y = -MODEL_HEIGHT / 2f;
    /** Degrees of model rotation per dragged pixel. */
    private static final float ROTATION_SPEED = 2.5f;
    /**
     * Extra height added to the model when fitting, so hats above the head stay inside the card.
     */
    private static final float HAT_ROOM = 0.55f;

    /** Cape and back slots show the model from behind; the others from the front. */
    private static float facing(Slot slot) {
        // 150 wraps to more than 90 degrees, so drawPreview treats these slots as seen from
        // behind; 30 counts as front.
        return slot == Slot.CAPE || slot == Slot.BACK ? 150f : 30f;
    }

    /** Last selected tab, remembered across screens. */
    private static Slot lastTab = Slot.CAPE;

    /**
     * Baked in init; the cape model uses a solid render type, the body models translucent.
     */
    private Model.Simple wideModel;
    private Model.Simple slimModel;
    private Model.Simple capeModel;
    /**
     * Queried on every frame, so drawPreview reads the skin fresh each time.
     */
    private Supplier<PlayerSkin> skin;

    private Slot tab = lastTab;
    /**
     * Pitch of the preview; dragging keeps it within -50 to 50.
     */
    private float rotationX = -5f;
    /**
     * Never wrapped, so dragging can push it past 360; readers pass it through wrapDegrees.
     */
    private float rotationY;
    /** Facing the preview eases toward when a tab is picked; NaN = not turning. */
    private float targetRotationY = Float.NaN;
    private boolean draggingPreview;
    private int scroll;
    private int maxScroll;

    /**
     * Written by renderPanel each frame; mouseClicked tests against the last drawn card.
     */
    private int previewX1, previewY1, previewX2, previewY2;

    public WardrobeScreen(Screen parent) {
        super("Wardrobe", parent);
        // Starts at the initial tab's facing, so nothing turns when the screen opens.
        this.rotationY = facing(tab);
    }

    @Override
    protected String headerTitle() {
        return "WARDROBE";
    }

    @Override
    protected void init() {
        EntityModelSet models = minecraft.getEntityModels();
        wideModel = new Model.Simple(models.bakeLayer(ModelLayers.PLAYER), RenderTypes::entityTranslucent);
        slimModel = new Model.Simple(models.bakeLayer(ModelLayers.PLAYER_SLIM), RenderTypes::entityTranslucent);
        capeModel = new Model.Simple(models.bakeLayer(ModelLayers.PLAYER_CAPE), RenderTypes::entitySolid);
        skin = minecraft.getSkinManager().createLookup(minecraft.getGameProfile(), false);
    }

    private static WardrobeModule module() {
        return WardrobeModule.instance();
    }

    /** Cosmetics need a Microsoft account, so the editor is withheld without one. */
    private static boolean locked() {
        return !SocialClient.hasOnlineAccount();
    }

    private Outfit outfit() {
        // While locked, the preview shows no cosmetics, only the skin's own cape.
        return locked() ? Outfit.EMPTY : module().outfit();
    }

    @Override
    protected void renderPanel(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        int px = panelX(), py = panelY(), ph = panelHeight(), pw = panelWidth();

        previewX1 = px + 10;
        previewY1 = py + HEADER_H + 10;
        previewX2 = px + PREVIEW_W;
        previewY2 = py + ph - 26;
        // Runs before drawing, so this frame uses the updated angle.
        turnPreview(delta);
        UI.round(g, previewX1, previewY1, previewX2, previewY2, 0xFF0C0C13);
        drawPreview(g);
        String hint = "Drag to rotate";
        g.text(font, hint, previewX1 + (previewX2 - previewX1 - font.width(hint)) / 2,
                py + ph - 18, UI.TEXT_DIM, false);

        int x1 = previewX2 + 12;
        int x2 = px + pw - 14;
        int y1 = py + HEADER_H + 10;
        // Returning here skips tabs and tiles, so none of their click areas exist while locked.
        if (locked()) {
            renderLocked(g, x1, y1, x2, py + ph - 10);
            return;
        }
        renderTabs(g, x1, y1, x2);
        renderItems(g, mouseX, mouseY, x1, y1 + TAB_H + 8, x2, py + ph - 26);
        renderStatus(g, x1, py + ph - 18, x2);
    }

    /** Eases the preview toward the facing picked by a tab change. */
    private void turnPreview(float delta) {
        // A drag cancels easing, and NaN means there is nothing to ease toward.
        if (draggingPreview || Float.isNaN(targetRotationY)) return;
        // Wrapping picks the short way round: from 400 toward 30 the difference is
        // wrapDegrees(-370) = -10, not -370.
        float diff = Mth.wrapDegrees(targetRotationY - rotationY);
        if (Math.abs(diff) < 0.5f) {
            rotationY = targetRotationY;
            targetRotationY = Float.NaN;
        } else {
            // Moves a share of the remaining angle each frame: 25% at delta 1 and never less than
            // 5%, so motion slows near the target and snaps once under half a degree.
            rotationY += diff * Math.min(1f, 0.25f * Math.max(delta, 0.2f));
        }
    }

    private void drawPreview(GuiGraphicsExtractor g) {
        PlayerSkin base = skin.get();
        Model.Simple body = base.model() == PlayerModelType.SLIM ? slimModel : wideModel;

        int h = previewY2 - previewY1 - 8;
        // Fits model plus hat room into the card: with h = 200, scale = 0.97 * 200 / 2.675, about
        // 72.5.
        float scale = FIT_SCALE * h / (MODEL_HEIGHT + HAT_ROOM);
        int x1 = previewX1 + 4, y1 = previewY1 + 4, x2 = previewX2 - 4, y2 = previewY2 - 4;

        Outfit o = outfit();
        CosmeticCatalog catalog = CosmeticCatalog.get();
        CosmeticCatalog.Item cape = catalog.byId(Slot.CAPE, o.get(Slot.CAPE));
        // A worn catalog cape wins; otherwise the skin's own cape is used, and with neither no
        // cape is drawn.
        Identifier capeTexture = cape != null ? Cosmetics.capeTexture(cape.id()).texturePath()
                : base.cape() != null ? base.cape().texturePath() : null;

        // Seen from behind, cape and back items draw after the body and the face item before it;
        // seen from the front, the other way round.
        boolean seeingBack = Math.abs(Mth.wrapDegrees(rotationY)) > 90f;
        List<Runnable> behind = new ArrayList<>(), front = new ArrayList<>();
        CosmeticCatalog.Item back = catalog.byId(Slot.BACK, o.get(Slot.BACK));
        Runnable drawCape = capeTexture == null ? null
                : () -> g.skin(capeModel, capeTexture, scale, rotationX, rotationY, PIVOT_Y, x1, y1, x2, y2);
        Runnable drawBack = back == null
                ? null : () -> drawItem(g, back, scale, x1, y1, x2, y2);
        // From behind, cape then back item draw over the body; from the front, back item then cape
        // draw under it.
        if (seeingBack) { add(front, drawCape); add(front, drawBack); }
        else { add(behind, drawBack); add(behind, drawCape); }

        CosmeticCatalog.Item face = catalog.byId(Slot.FACE, o.get(Slot.FACE));
        Runnable drawFace = face == null
                ? null : () -> drawItem(g, face, scale, x1, y1, x2, y2);
        // The face item sits under the body when seen from behind and over it from the front.
        add(seeingBack ? behind : front, drawFace);

        CosmeticCatalog.Item hat = catalog.byId(Slot.HAT, o.get(Slot.HAT));
        // The hat always draws after the body.
        add(front, hat == null ? null : () -> drawItem(g, hat, scale, x1, y1, x2, y2));

        // Order matters: anything run after the body is drawn over it.
        behind.forEach(Runnable::run);
        g.skin(body, base.body().texturePath(), scale, rotationX, rotationY, PIVOT_Y, x1, y1, x2, y2);
        front.forEach(Runnable::run);
    }

    /**
     * Lets callers pass a null runnable for an empty slot without checking.
     */
    private static void add(List<Runnable> list, Runnable r) {
        if (r != null) list.add(r);
    }

    /** Draws a cosmetic's baked model on the preview. */
    private void drawItem(GuiGraphicsExtractor g, CosmeticCatalog.Item item, float scale,
                          int x1, int y1, int x2, int y2) {
        CosmeticModels.Baked baked = CosmeticModels.get(item);
        baked.gui().setupAnim(Unit.INSTANCE);
        g.skin(baked.gui(), baked.texture(), scale, rotationX, rotationY, PIVOT_Y, x1, y1, x2, y2);
    }

    private void renderTabs(GuiGraphicsExtractor g, int x1, int y, int x2) {
        Slot[] slots = Slot.values();
        int gap = 4;
        // Splits the width evenly after gaps: with four slots and 300 pixels, (300 - 12) / 4 = 72
        // per tab.
        int w = (x2 - x1 - gap * (slots.length - 1)) / slots.length;
        for (int i = 0; i < slots.length; i++) {
            Slot s = slots[i];
            int tx = x1 + i * (w + gap);
            boolean active = s == tab;
            boolean hover = UI.inside(lastMouseX, lastMouseY, tx, y, tx + w, y + TAB_H);
            int bg = active ? UI.ACCENT_DARK : hover ? 0xFF2E2648 : 0xFF1F1F2C;
            UI.round(g, tx, y, tx + w, y + TAB_H, bg);
            String label = s.title();
            // A bullet marks tabs whose slot holds a non-empty id.
            if (!outfit().get(s).isEmpty()) label += " \u2022";
            centered(g, label, tx, y, w, TAB_H, active || hover ? UI.TEXT : 0xFFB4B4C6);
            // Registered on every frame, so the click area follows the tab's current layout.
            hit(tx, y, tx + w, y + TAB_H, () -> selectTab(s));
        }
    }

    private void selectTab(Slot s) {
        // Reselecting the current tab keeps its scroll and rotation.
        if (s == tab) return;
        tab = s;
        lastTab = s;
        scroll = 0;
        // Starts the preview easing toward the new slot's facing.
        targetRotationY = facing(s);
    }

    private void renderItems(GuiGraphicsExtractor g, int mouseX, int mouseY, int x1, int y1, int x2, int y2) {
        List<CosmeticCatalog.Item> items = CosmeticCatalog.get().items(tab);
        // A 300-pixel width gives (300 + 6) / 68 = 4 columns; at least one column and row is kept.
        int columns = Math.max(1, (x2 - x1 + TILE_GAP) / (TILE_W + TILE_GAP));
        int rowsVisible = Math.max(1, (y2 - y1 + TILE_GAP) / (TILE_H + TILE_GAP));
        // Cell 0 is the "no cosmetic" tile; items follow.
        int total = items.size() + 1;
        // Rounds up: 9 items plus the None tile is 10 cells, which need 3 rows at 4 columns.
        int rows = (total + columns - 1) / columns;
        maxScroll = Math.max(0, rows - rowsVisible);
        // Clamped each frame because the grid size or item count may have shrunk since scroll was
        // set.
        scroll = Math.max(0, Math.min(scroll, maxScroll));

        String worn = outfit().get(tab);
        // Visits only cells in the visible rows, starting at the first cell of the scrolled-to
        // row.
        for (int i = scroll * columns; i < total && i < (scroll + rowsVisible) * columns; i++) {
            int col = i % columns;
            int row = i / columns - scroll;
            int tx = x1 + col * (TILE_W + TILE_GAP);
            int ty = y1 + row * (TILE_H + TILE_GAP);
            CosmeticCatalog.Item item = i == 0 ? null : items.get(i - 1);
            // The None tile carries an empty id, which wear stores as clearing the slot.
            String id = item == null ? "" : item.id();
            String label = item == null ? "None" : item.name();
            boolean selected = id.equals(worn);
            boolean hover = UI.inside(mouseX, mouseY, tx, ty, tx + TILE_W, ty + TILE_H);

            // The selected tile gets a one-pixel accent border drawn under its card.
            if (selected) UI.round(g, tx - 1, ty - 1, tx + TILE_W + 1, ty + TILE_H + 1, UI.ACCENT);
            UI.round(g, tx, ty, tx + TILE_W, ty + TILE_H, hover ? CARD_HOVER : CARD);

            if (item == null) {
                int s = 40;
                int ix = tx + (TILE_W - s) / 2, iy = ty + 8;
                g.fill(ix, iy, ix + s, iy + s, 0xFF0C0C13);
                centered(g, "-", ix, iy, s, s, UI.TEXT_DIM);
            } else if (item.isCape()) {
                int texW = 26, texH = 42, texX = tx + (TILE_W - texW) / 2, texY = ty + 6;
                // Draws a fixed region of the cape texture into a 26 by 42 area centred in the
                // tile.
                g.blit(Cosmetics.capeTexture(item.id()).texturePath(),
                        texX, texY, texX + texW, texY + texH,
                        1f / 64f, 11f / 64f, 1f / 32f, 17f / 32f);
            } else {
                int s = 46, ix = tx + (TILE_W - s) / 2;
                // The icon texture is stretched whole across a 46-pixel square.
                g.blit(CosmeticModels.icon(item), ix, ty + 3, ix + s, ty + 3 + s, 0f, 1f, 0f, 1f);
            }
            centered(g, trim(label, TILE_W - 4), tx, ty + TILE_H - 20, TILE_W, 14,
                    selected ? UI.ACCENT_LIGHT : UI.TEXT);
            // The lambda captures this tile's id, so the click wears exactly the cosmetic drawn
            // here.
            hit(tx, ty, tx + TILE_W, ty + TILE_H, () -> wear(id));
        }

        if (maxScroll > 0) {
            int bar = x2 + 4;
            g.fill(bar, y1, bar + 3, y2, 0xFF1C1C28);
            int trackH = y2 - y1;
            // Thumb length follows the visible share, at least 18: a 240-pixel track with 3 of 6
            // rows visible gives 120; thumbY then moves (240 - 120) * scroll / 3.
            int thumbH = Math.max(18, trackH * rowsVisible / rows);
            int thumbY = y1 + (trackH - thumbH) * scroll / maxScroll;
            UI.round(g, bar, thumbY, bar + 3, thumbY + thumbH, UI.ACCENT);
        }
    }

    /** Status line showing whether the outfit is synced. */
    private void renderStatus(GuiGraphicsExtractor g, int x1, int y, int x2) {
        SocialClient social = SocialClient.get();
        // Synced only when online with nothing pending; online with pending changes, or
        // connecting, shows Syncing.
        boolean synced = social.status() == SocialClient.Status.ONLINE && !module().hasPendingChanges();
        String text;
        int color;
        if (synced) {
            text = "Synced with " + minecraft.getUser().getName() + " - other Pridefen players see this";
            color = 0xFF4ADE80;
        } else if (social.status() == SocialClient.Status.ONLINE || social.status() == SocialClient.Status.CONNECTING) {
            text = "Syncing...";
            color = UI.TEXT_DIM;
        } else {
            text = "Not connected - changes sync when you are back online";
            color = 0xFFF5B840;
        }
        g.fill(x1, y + 3, x1 + 4, y + 7, color);
        g.text(font, trim(text, x2 - x1 - 10), x1 + 8, y, color, false);
    }

    /** Offline accounts cannot use cosmetics; explains why instead of showing the editor. */
    private void renderLocked(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2) {
        UI.round(g, x1, y1, x2, y2, CARD);
        // Starts the seven lines, 10 pixels apart, 24 pixels above the card's middle.
        int cy = (y1 + y2) / 2 - 24;
        String[] lines = {
                "Microsoft account needed", "",
                "Cosmetics are saved to your Minecraft account",
                "and shown to other Pridefen players, so they", "do not work with an offline account.", "",
                "Log in with Microsoft in the Pridefen Launcher."};
        for (int i = 0; i < lines.length; i++) {
            int color = i == 0 ? UI.ACCENT_LIGHT : UI.TEXT_DIM;
            String line = trim(lines[i], x2 - x1 - 12);
            g.text(font, line, x1 + (x2 - x1 - font.width(line)) / 2, cy + i * 10, color, i == 0);
        }
    }

    /** Wearing anything turns the module on; the config is saved either way. */
    private void wear(String id) {
        WardrobeModule m = module();
        m.wear(tab, id);
        // Clearing a slot leaves the module's enabled state as it is.
        if (!id.isEmpty()) m.setEnabled(true);
        ConfigManager.save(PridefenClient.modules());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The right button on the card starts a rotation drag. Left clicks fall through
        // to the tile and tab hit areas.
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_RIGHT && UI.inside(lastMouseX, lastMouseY, previewX1, previewY1, previewX2, previewY2)) {
            draggingPreview = true;
            // A manual drag overrides any easing in progress.
            targetRotationY = Float.NaN;
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (!draggingPreview) return super.mouseDragged(event, dragX, dragY);
        // Each dragged pixel turns 2.5 degrees: 10 pixels upward raises the pitch by 25, stopping
        // at the clamp.
        rotationX = Mth.clamp(rotationX - (float) dragY * ROTATION_SPEED, -50f, 50f);
        rotationY += (float) dragX * ROTATION_SPEED;
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Any button release ends the drag.
        draggingPreview = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Moves one row per event whatever the wheel amount, scrolling up lowers the row, and the
        // event is always consumed; maxScroll comes from the last drawn grid.
        scroll = Math.max(0, Math.min(maxScroll, scroll - (int) Math.signum(scrollY)));
        return true;
    }
}

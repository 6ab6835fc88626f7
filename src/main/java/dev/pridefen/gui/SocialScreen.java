/*
 * Draws a social panel every frame from the current state of the shared SocialClient: a header
 * status, a column of tabs with count badges, and either the selected tab's list or, when chatUuid
 * is set, a chat view. The three edit boxes are recreated in init() with their typed text carried
 * over, while view fields such as tab, scroll, chatUuid and the pending confirmations live on
 * across rebuilds. All views share one scroll/maxScroll pair: each render clamps it to the list it
 * draws, mouseScrolled moves it, and drawScrollbar reads it. Buttons carry lambdas that call
 * SocialClient actions, and Remove and Block need a second click within CONFIRM_MS. The open
 * conversation is reported to SocialClient when a chat opens and cleared on tab switches, on a
 * vanished friend and on close.
 */
package dev.pridefen.gui;

import dev.pridefen.social.SocialClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.component.ResolvableProfile;

/**
 * The Pridefen Social screen: a header with the connection status, a tab column
 * on the left, and the selected tab filling the right side.
 *
 * Tabs: Friends (list with inline play/join/chat actions), Requests, Invites,
 * Host World and Blocked. Opening a chat from Friends swaps the content area
 * into a chat view. The wardrobe is a pill in the sidebar footer.
 */
public class SocialScreen extends PanelScreen {

  /**
   * The constant order sets the sidebar order, since renderSidebar places tab i at 28 * i pixels
   * below its first row.
   */
  private enum Tab {
    FRIENDS("Friends"),
    REQUESTS("Requests"),
    INVITES("Invites"),
    WORLD("Host World"),
    BLOCKED("Blocked");

    final String label;

    Tab(String label) { this.label = label; }
  }

  /**
   * Width of the tab column, measured from the panel's left edge; the content area starts 14
   * pixels right of it.
   */
  private static final int SIDEBAR_W = 112;

  /**
   * Card height for list rows; with ROW_GAP one row takes a step of 39 pixels.
   */
  private static final int ROW_H = 34;
  private static final int ROW_GAP = 5;
  /**
   * Height of one chat line, used both to step lines and to work out how many fit.
   */
  private static final int LINE_H = 11;
  /** How long the "are you sure?" state of Remove and Block stays armed. */
  private static final long CONFIRM_MS = 3000;

  /**
   * Last tab the user picked, so reopening Social lands where they left off
   * instead of always resetting to friends.
   */
  private static Tab lastTab = Tab.FRIENDS;

  // View state — survives the widget rebuild in init().
  private Tab tab = lastTab;
  /**
   * In list views this is the index of the first row shown; in chat it counts lines up from the
   * newest, so 0 means the bottom.
   */
  private int scroll;
  /**
   * Recomputed by whichever view was drawn last; mouseScrolled clamps against it, so wheel input
   * uses the bound of the last frame.
   */
  private int maxScroll;
  /**
   * When non-null the chat view replaces the tab content, whatever tab is selected.
   */
  private String chatUuid;
  // The friend UUID whose remove button is in its armed "are you sure?"
  // state, plus until when.
  private String pendingRemove;
  /**
   * Epoch milliseconds; the armed state shows only while the current time is below this.
   */
  private long pendingRemoveUntil;
  // The friend UUID whose block button is in its armed "are you sure?"
  // state, plus until when.
  private String pendingBlock;
  /**
   * Epoch milliseconds, compared the same way as pendingRemoveUntil.
   */
  private long pendingBlockUntil;
  /**
   * Message returned by startHosting; null means nothing to show, and Stop Hosting clears it.
   */
  private String worldError;

  // Widgets, rebuilt per init().
  private EditBox addBox;
  private EditBox chatBox;
  private EditBox blockBox;

  public SocialScreen(Screen parent) {
    super("Pridefen Social", parent);
  }

  /** Opens the screen already inside a chat with the given player. */
  public static SocialScreen openChat(Screen parent, String uuid) {
    // Fields are set before init() runs; tab is forced to FRIENDS without touching lastTab.
    SocialScreen screen = new SocialScreen(parent);
    screen.tab = Tab.FRIENDS;
    screen.chatUuid = uuid;
    // The conversation is reported as open here because openChatTab is bypassed on this path.
    SocialClient.get().setOpenConversation(uuid);
    return screen;
  }

  @Override
  protected String headerTitle() { return "SOCIAL"; }

  @Override
  protected void init() {
    // Rebuild the input boxes from a clean slate, carrying over the typed text.
    String addDraft = addBox != null ? addBox.getValue() : "";
    String chatDraft = chatBox != null ? chatBox.getValue() : "";
    String blockDraft = blockBox != null ? blockBox.getValue() : "";

    addBox = addBox("Add a friend by Minecraft name...", 16);
    addBox.setValue(addDraft);
    chatBox = addBox("Write a message...", 256);
    chatBox.setValue(chatDraft);
    blockBox = addBox("Block a player by name...", 16);
    blockBox.setValue(blockDraft);
  }

  @Override
  protected void renderPanel(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
    // The singleton is fetched every frame, so counts and lists always reflect its latest state.
    SocialClient social = SocialClient.get();
    // Panel geometry is re-read every frame: the screen can be resized while a
    // view is open.
    int px = panelX();
    int py = panelY();
    int ph = panelHeight();
    int pw = panelWidth();

    int headerBottom = py + HEADER_H;
    int sidebarRight = px + SIDEBAR_W;

    // Status indicator in the header, right aligned.
    drawStatus(g, social, px + pw - 40);

    // Sidebar + divider composing the content area.
    g.fill(px + 1, headerBottom + 1, sidebarRight, py + ph - 1, SIDEBAR_BG);
    g.fill(sidebarRight, headerBottom + 1, sidebarRight + 1, py + ph - 1, BORDER);

    renderSidebar(g, social, mouseX, mouseY, px, headerBottom, sidebarRight);

    // The Wardrobe pill sits 28 pixels above the panel bottom in the sidebar footer and is drawn
    // whatever the view.
    pill(g, px + 8, py + ph - 28, 96, 20, "Wardrobe",
        () -> minecraft.setScreenAndShow(new WardrobeScreen(this)));

    // Content bounds: 14 pixels right of the divider, 18 pixels from the right edge so the
    // scrollbar at cx2 + 5 fits, and 10 pixels inside the header and panel bottom.
    int cx1 = sidebarRight + 14;
    int cx2 = px + pw - 18;
    int top = headerBottom + 10;
    int bottom = py + ph - 10;

    // Checked before the tab switch so an open chat takes over the content area.
    if (chatUuid != null) {
      renderChat(g, social, mouseX, mouseY, delta, cx1, cx2, top, bottom);
      return;
    }
    switch (tab) {
      case FRIENDS -> renderFriends(g, social, mouseX, mouseY, delta, cx1, cx2, top, bottom);
      case REQUESTS -> renderRequests(g, social, mouseX, mouseY, cx1, cx2, top, bottom);
      case INVITES -> renderInvites(g, social, mouseX, mouseY, cx1, cx2, top, bottom);
      case WORLD -> renderWorld(g, social, mouseX, mouseY, cx1, cx2, top, bottom);
      case BLOCKED -> renderBlocked(g, social, mouseX, mouseY, delta, cx1, cx2, top, bottom);
      default -> { }
    }
  }

  /**
   * Right aligns the status text to the given x; only the small square changes colour, while the
   * text is always drawn dim.
   */
  private void drawStatus(GuiGraphicsExtractor g, SocialClient social, int right) {
    String text;
    int color;
    switch (social.status()) {
      case ONLINE -> {
        text = social.selfName();
        color = 0xFF55DD77;
      }
      case CONNECTING -> {
        text = "Connecting...";
        color = 0xFFE0B040;
      }
      case OFFLINE -> {
        text = "Offline";
        color = 0xFFFF6B8A;
      }
      default -> {
        text = "Disabled";
        color = UI.TEXT_DIM;
      }
    }
    // For a 30-pixel-wide label, tx is right - 30 and the 6 by 6 square spans tx - 9 to tx - 3,
    // just left of the text.
    int tx = right - font.width(text);
    int y = panelY() + 12;
    g.text(font, text, tx, y, UI.TEXT_DIM, false);
    g.fill(tx - 9, y + 1, tx - 3, y + 7, color);
  }

  // -------------------------------------------------------------- Sidebar ----

  private void renderSidebar(GuiGraphicsExtractor g, SocialClient social, int mouseX, int mouseY,
      int px, int headerBottom, int sidebarRight) {
    // Each tab gets a 24-pixel-high box on a 28-pixel step; for example, Invites (i = 2) starts at
    // headerBottom + 68.
    Tab[] tabs = Tab.values();
    for (int i = 0; i < tabs.length; i++) {
      Tab t = tabs[i];
      int x1 = px + 8;
      int x2 = sidebarRight - 8;
      int y1 = headerBottom + 12 + i * 28;
      int y2 = y1 + 24;
      // No tab is highlighted while a chat is open, even though tab still holds FRIENDS.
      boolean selected = t == tab && chatUuid == null;
      boolean hover = UI.inside(mouseX, mouseY, x1, y1, x2, y2);
      if (selected) {
        UI.round(g, x1, y1, x2, y2, 0x338B5CF6);
        g.fill(x1, y1 + 4, x1 + 2, y2 - 4, UI.ACCENT);
      } else if (hover) {
        UI.round(g, x1, y1, x2, y2, 0x14FFFFFF);
      }
      g.text(font, t.label, x1 + 12, y1 + 8, selected ? UI.TEXT : 0xFFA6A6B8, false);

      // The badge is drawn only for positive counts, so tabs whose badge is 0 show no number.
      int badge = badge(social, t);
      if (badge > 0) {
        String n = String.valueOf(badge);
        g.text(font, n, x2 - 8 - font.width(n), y1 + 8, UI.ACCENT_LIGHT, false);
      }
      // The click region is registered again each frame with the same geometry the tab is drawn
      // at.
      hit(x1, y1, x2, y2, () -> selectTab(t));
    }
  }

  /**
   * Friends shows unread messages, Requests counts only incoming requests, and Invites adds game
   * and world invites; Host World and Blocked always return 0.
   */
  private static int badge(SocialClient social, Tab t) {
    return switch (t) {
      case FRIENDS -> social.unreadTotal();
      case REQUESTS -> social.incoming().size();
      case INVITES -> social.gameInvites().size() + social.worldInvites().size();
      default -> 0;
    };
  }

  /**
   * Switching tabs resets scroll so the new list starts at the top, leaves any chat, clears the
   * open conversation, and stores the choice in the static lastTab so a new screen instance opens
   * there.
   */
  private void selectTab(Tab t) {
    tab = t;
    lastTab = t;
    chatUuid = null;
    scroll = 0;
    SocialClient.get().setOpenConversation(null);
  }

  // -------------------------------------------------------------- Friends ----

  private void renderFriends(GuiGraphicsExtractor g, SocialClient social, int mouseX, int mouseY,
      float delta, int cx1, int cx2, int top, int bottom) {
    int addW = 50;
    // The box takes the full content width minus the 50-pixel Add pill and a 6-pixel gap.
    drawBox(g, addBox, cx1, top, cx2 - cx1 - addW - 6, mouseX, mouseY, delta);
    pill(g, cx2 - addW, top, addW, 18, "Add", this::submitAdd);

    int listTop = top + 26;
    // The hint is drawn whenever the client is not online; cached friends, if any, are still
    // listed.
    if (social.status() != SocialClient.Status.ONLINE) {
      g.text(font, offlineHint(social), cx1, listTop + 4, UI.TEXT_DIM, false);
    }
    List<SocialClient.Friend> friends = social.friends();
    if (friends.isEmpty()) {
      if (social.status() == SocialClient.Status.ONLINE) {
        g.text(font, "No friends yet. Add someone who also uses Pridefen!",
            cx1, listTop + 4, UI.TEXT_DIM, false);
      }
      return;
    }

    int step = ROW_H + ROW_GAP;
    // The gap is added back because the last row needs no trailing gap: a 200-pixel area gives
    // (200 + 5) / 39 = 5 rows taking 190 pixels; the result is at least 1.
    int visible = Math.max(1, (bottom - listTop + ROW_GAP) / step);
    // Also updates maxScroll for the wheel handler and the scrollbar.
    clampScroll(friends.size(), visible);

    // Stops at the number of rows that fit or at the end of the list, whichever comes first.
    for (int i = 0; i < visible && scroll + i < friends.size(); i++) {
      drawFriendRow(g, social, friends.get(scroll + i), mouseX, mouseY, cx1, cx2,
          listTop + i * step);
    }
    drawScrollbar(g, cx2 + 5, listTop, bottom, friends.size(), visible);
  }

  private String offlineHint(SocialClient social) {
    // DISABLED wins over any detail text; otherwise an empty detail falls back to a generic
    // connecting message.
    String detail = social.statusDetail();
    if (social.status() == SocialClient.Status.DISABLED) {
      return "The Pridefen Social module is turned off.";
    }
    return detail.isEmpty() ? "Connecting to the relay..." : trim(detail, 400);
  }

  /** Renders one friend row: head, name, unread badge and its actions, right aligned. */
  private void drawFriendRow(GuiGraphicsExtractor g, SocialClient social, SocialClient.Friend f,
      int mouseX, int mouseY, int cx1, int cx2, int y) {
    boolean hover = UI.inside(mouseX, mouseY, cx1, y, cx2, y + ROW_H);
    UI.round(g, cx1, y, cx2, y + ROW_H, hover ? CARD_HOVER : CARD);
    drawFace(g, f, cx1 + 8, y + 9);

    int textX = cx1 + 32;
    g.text(font, f.name, textX, y + 7, f.online ? UI.TEXT : UI.TEXT_DIM, false);
    int unread = social.unread(f.uuid);
    // Running x cursor: the unread badge and the muted tag are each placed after the previous item
    // with a 5-pixel gap.
    int afterName = textX + font.width(f.name) + 5;
    if (unread > 0) {
      String n = "(" + unread + ")";
      // Badge is dimmed for muted chats.
      g.text(font, n, afterName, y + 7, social.isChatMuted(f.uuid) ? UI.TEXT_DIM : UI.ACCENT_LIGHT, false);
      afterName += font.width(n) + 5;
    }
    if (social.isChatMuted(f.uuid)) {
      g.text(font, "muted", afterName, y + 7, 0xFF6A6A7C, false);
    }

    // Actions laid out right to left so every width adapts on its own.
    int bx = cx2 - 8;
    int bh = 16;
    int by = y + (ROW_H - bh) / 2;
    // Recomputed from the clock every frame, so the armed state lapses on screen after CONFIRM_MS
    // without a click; only one friend can be armed because there is a single field.
    boolean confirming = f.uuid.equals(pendingRemove) && System.currentTimeMillis() < pendingRemoveUntil;
    // For cx2 = 400 with all buttons shown: remove spans 376 to 392, Chat 338 to 372, Play 300 to
    // 334 and Join 262 to 296, leaving bx at 258 for the status trim.
    int removeW = confirming ? 40 : 16;
    bx -= removeW;
    pill(g, bx, by, removeW, bh, confirming ? "Sure?" : "x", () -> clickRemove(f));
    bx -= 4;
    int chatW = 34;
    bx -= chatW;
    pill(g, bx, by, chatW, bh, "Chat", () -> openChatTab(f.uuid));
    bx -= 4;
    // Play appears only for online friends and Join only for friends who are hosting, so the
    // status width varies from row to row.
    if (f.online) {
      int playW = 34;
      bx -= playW;
      pill(g, bx, by, playW, bh, "Play",
          () -> minecraft.setScreenAndShow(new GamePickerScreen(f.name, this)));
      bx -= 4;
    }
    if (f.isHosting()) {
      int joinW = 34;
      bx -= joinW;
      accentPill(g, bx, by, joinW, bh, "Join", () -> social.joinWorld(f.uuid));
      bx -= 4;
    }
    // Status line is trimmed to the space left of the action buttons.
    g.text(font, trim(f.statusText(), bx - textX - 2), textX, y + 19,
        f.isHosting() ? UI.ACCENT_LIGHT : f.online ? 0xFF55DD77 : UI.TEXT_DIM, false);
  }

  /** Head profiles, cached per UUID. */
  private final Map<String, ResolvableProfile> faces = new HashMap<>();

  private void drawFace(GuiGraphicsExtractor g, SocialClient.Friend f, int x, int y) {
    // Delegates to the UUID overload, which the Blocked tab also uses directly.
    drawFace(g, f.uuid, x, y);
  }

  /** Renders a player head by UUID; a plain square if the UUID can't be parsed. */
  private void drawFace(GuiGraphicsExtractor g, String uuid, int x, int y) {
    try {
      // If UUID.fromString throws, computeIfAbsent stores nothing and the exception reaches the
      // catch, which draws the fallback square.
      ResolvableProfile profile = faces.computeIfAbsent(uuid,
          id -> ResolvableProfile.createUnresolved(UUID.fromString(id)));
      PlayerFaceExtractor.extractRenderState(g, profile, x, y, 16);
    } catch (IllegalArgumentException e) {
      UI.round(g, x, y, x + 16, y + 16, 0xFF2C2C3C);
    }
  }

  /**
   * The first click arms the remove button until now + 3000 ms, and a second click on the same
   * friend before then removes the friend. For example, a click at t = 1000 arms until 4000, a
   * click at 3500 removes, and a click at 4200 would arm it again. Clicking another friend moves
   * the armed state to that friend.
   */
  private void clickRemove(SocialClient.Friend f) {
    long now = System.currentTimeMillis();
    if (f.uuid.equals(pendingRemove) && now < pendingRemoveUntil) {
      SocialClient.get().removeFriend(f.uuid);
      pendingRemove = null;
    } else {
      pendingRemove = f.uuid;
      pendingRemoveUntil = now + CONFIRM_MS;
    }
  }

  private void submitAdd() {
    // Surrounding spaces are dropped, a blank name does nothing, and the box is cleared once the
    // request is handed to SocialClient.
    String name = addBox.getValue().trim();
    if (name.isEmpty()) return;
    SocialClient.get().addFriend(name);
    addBox.setValue("");
  }

  // ----------------------------------------------------------------- Chat ----

  private void openChatTab(String uuid) {
    chatUuid = uuid;
    // Clears any half-written text so a draft is not carried into a different friend's chat.
    chatBox.setValue("");
    scroll = 0; // start at the newest message
    SocialClient.get().setOpenConversation(uuid);
    // Focus the input right away so typing goes straight into the chat.
    focusBox(chatBox);
  }

  private void renderChat(GuiGraphicsExtractor g, SocialClient social, int mouseX, int mouseY,
      float delta, int cx1, int cx2, int top, int bottom) {
    // If the friend is no longer in the list, for example after a remove or a block, the chat
    // closes on this frame and nothing more is drawn until the next frame shows the tab.
    SocialClient.Friend friend = social.friend(chatUuid);
    if (friend == null) {
      chatUuid = null;
      social.setOpenConversation(null);
      return;
    }

    pill(g, cx1, top, 50, 18, "< Back", () -> selectTab(Tab.FRIENDS));
    boolean confirming = friend.uuid.equals(pendingBlock)
        && System.currentTimeMillis() < pendingBlockUntil;
    // The armed Block pill widens from 44 to 74 pixels to fit its longer label, which also shifts
    // the Mute pill left.
    int blockW = confirming ? 74 : 44;
    pill(g, cx2 - blockW, top, blockW, 18, confirming ? "Block, sure?" : "Block",
        () -> clickBlock(friend.name, friend.uuid));

    // Mute is per chat: it keeps the conversation but turns its
    // notifications off.
    boolean chatMuted = social.isChatMuted(friend.uuid);
    int muteW = chatMuted ? 50 : 40;
    // Laid out from the right: Block flush to cx2, then a 4-pixel gap, then Mute.
    int muteX = cx2 - blockW - 4 - muteW;
    if (chatMuted) {
      accentPill(g, muteX, top, muteW, 18, "Unmute",
          () -> social.setChatMuted(friend.uuid, false));
    } else {
      pill(g, muteX, top, muteW, 18, "Mute",
          () -> social.setChatMuted(friend.uuid, true));
    }
    g.text(font, friend.name, cx1 + 60, top + 5, UI.TEXT, true);
    String state = chatMuted ? "Notifications off" : friend.statusText();
    // The status budget subtracts the Back area (70), the name width, both pills and 20 pixels of
    // gaps from the content width.
    g.text(font, trim(state, cx2 - cx1 - 70
        - font.width(friend.name) - 10 - blockW - muteW - 10),
        cx1 + 60 + font.width(friend.name) + 10, top + 5,
        friend.online ? 0xFF55DD77 : UI.TEXT_DIM, false);

    // Input or profanity mute notice, anchored to the bottom.
    int boxY = bottom - 18;
    int sendW = 44;
    // While muted, a notice takes the place of the input box and Send pill, so no message can be
    // submitted by clicking.
    if (social.isMuted()) {
      UI.round(g, cx1, boxY, cx2, boxY + 18, 0xFF2E1822);
      String muted = "You are muted for " + social.mutedTimeLeft()
          + " because of bad language.";
      g.text(font, trim(muted, cx2 - cx1 - 16), cx1 + 8, boxY + 5, 0xFFFF8FA8, false);
    } else {
      drawBox(g, chatBox, cx1, boxY, cx2 - cx1 - sendW - 6, mouseX, mouseY, delta);
      pill(g, cx2 - sendW, boxY, sendW, 18, "Send", this::submitChat);
    }

    // Message list, wrapped and scrollable.
    int listTop = top + 26;
    int listBottom = boxY - 6;
    UI.round(g, cx1, listTop, cx2, listBottom, 0xFF0C0C13);

    // Messages are flattened into display lines, one author header plus the wrapped text per
    // message; two messages that each wrap to 3 lines give 8 entries.
    List<Line> lines = new ArrayList<>();
    // Wrap width keeps 9 pixels of left padding plus space on the right inside the dark box.
    int wrap = cx2 - cx1 - 18;
    for (SocialClient.ChatLine line : social.conversation(chatUuid)) {
      String who = line.mine() ? "You" : friend.name;
      int color = line.mine() ? UI.ACCENT_LIGHT : 0xFFFFD08A;
      lines.add(new Line(null, who, color)); // author header, not wrapped
      for (FormattedCharSequence part : font.split(Component.literal(line.text()), wrap)) {
        lines.add(new Line(part, null, UI.TEXT));
      }
    }
    // The 8 pixels cover the top and bottom padding; a 150-pixel box fits (150 - 8) / 11 = 12
    // lines.
    int visible = Math.max(1, (listBottom - listTop - 8) / LINE_H);
    // Computed inline rather than through clampScroll, but with the same formula; here it limits
    // how far back the view can go from the newest line.
    maxScroll = Math.max(0, lines.size() - visible);
    scroll = Math.max(0, Math.min(scroll, maxScroll));

    if (lines.isEmpty()) {
      g.text(font, "Say hi to " + friend.name + "!", cx1 + 9, listTop + 7, UI.TEXT_DIM, false);
      return;
    }
    // scroll counts back from the end: with 20 lines and 12 visible, scroll 0 starts at index 8
    // (the newest 12 lines), and the maximum scroll of 8 starts at index 0.
    int first = Math.max(0, lines.size() - visible - scroll);
    int y = listTop + 5;
    for (int i = first; i < lines.size() && i < first + visible; i++) {
      Line l = lines.get(i);
      // A non-null sender marks an author header; otherwise the wrapped text is drawn.
      if (l.sender != null) {
        g.text(font, l.sender, cx1 + 9, y, l.color, false);
      } else {
        g.text(font, l.text, cx1 + 9, y, l.color, false);
      }
      y += LINE_H;
    }
    drawScrollbar(g, cx2 + 5, listTop, listBottom, lines.size(), visible);
  }

  /**
   * Exactly one of text and sender is set, and that choice decides how the line is drawn.
   */
  private record Line(FormattedCharSequence text, String sender, int color) {}

  private void submitChat() {
    if (chatUuid == null) return;
    // The box text is passed as is; any checks on it are left to sendMessage.
    SocialClient.get().sendMessage(chatUuid, chatBox.getValue());
    chatBox.setValue("");
    scroll = 0; // stick to the newest message
  }

  // -------------------------------------------------------------- Requests ----

  private void renderRequests(GuiGraphicsExtractor g, SocialClient social, int mouseX, int mouseY,
      int cx1, int cx2, int top, int bottom) {
    List<SocialClient.Friend> in = social.incoming();
    List<SocialClient.Friend> out = social.outgoing();
    if (in.isEmpty() && out.isEmpty()) {
      g.text(font, "No open friend requests.", cx1, top + 4, UI.TEXT_DIM, false);
      return;
    }
    // Incoming and outgoing requests share one scroll index, with incoming requests first.
    int total = in.size() + out.size();
    int step = ROW_H + ROW_GAP;
    int visible = Math.max(1, (bottom - top + ROW_GAP) / step);
    clampScroll(total, visible);

    for (int i = 0; i < visible && scroll + i < total; i++) {
      int index = scroll + i;
      int y = top + i * step;
      boolean incoming = index < in.size();
      // With 2 incoming and 3 outgoing, index 3 is outgoing and maps to out.get(1).
      SocialClient.Friend f = incoming ? in.get(index) : out.get(index - in.size());

      boolean hover = UI.inside(mouseX, mouseY, cx1, y, cx2, y + ROW_H);
      UI.round(g, cx1, y, cx2, y + ROW_H, hover ? CARD_HOVER : CARD);
      drawFace(g, f, cx1 + 8, y + 9);
      g.text(font, f.name, cx1 + 32, y + 7, UI.TEXT, false);
      g.text(font, incoming ? "Wants to be your friend" : "Request sent",
          cx1 + 32, y + 19, UI.TEXT_DIM, false);

      int by = y + 9;
      if (incoming) {
        // Positions are built from the right: for cx2 = 400, Block spans 348 to 392, Decline 290
        // to 344 and Accept 232 to 286.
        accentPill(g, cx2 - 8 - 44 - 4 - 54 - 4 - 54, by, 54, 16, "Accept",
            () -> social.acceptFriend(f.uuid));
        pill(g, cx2 - 8 - 44 - 4 - 54, by, 54, 16, "Decline",
            () -> social.declineFriend(f.uuid));
        pill(g, cx2 - 8 - 44, by, 44, 16, "Block", () -> social.block(f.name, f.uuid));
      } else {
        // Withdrawing a sent request goes through declineFriend, the same call used to refuse an
        // incoming one.
        pill(g, cx2 - 8 - 54, by, 54, 16, "Cancel",
            () -> social.declineFriend(f.uuid));
      }
    }
    drawScrollbar(g, cx2 + 5, top, bottom, total, visible);
  }

  // --------------------------------------------------------------- Invites ----

  private void renderInvites(GuiGraphicsExtractor g, SocialClient social, int mouseX, int mouseY,
      int cx1, int cx2, int top, int bottom) {
    List<SocialClient.GameInvite> games = social.gameInvites();
    List<SocialClient.WorldInvite> worlds = social.worldInvites();
    if (games.isEmpty() && worlds.isEmpty()) {
      g.text(font, "No invites right now.", cx1, top + 4, UI.TEXT_DIM, false);
      return;
    }
    // Game invites come first, then world invites, in one scrolled list.
    int total = games.size() + worlds.size();
    int step = ROW_H + ROW_GAP;
    int visible = Math.max(1, (bottom - top + ROW_GAP) / step);
    clampScroll(total, visible);

    for (int i = 0; i < visible && scroll + i < total; i++) {
      int index = scroll + i;
      int y = top + i * step;
      boolean hover = UI.inside(mouseX, mouseY, cx1, y, cx2, y + ROW_H);
      UI.round(g, cx1, y, cx2, y + ROW_H, hover ? CARD_HOVER : CARD);
      int by = y + 9;

      if (index < games.size()) {
        SocialClient.GameInvite invite = games.get(index);
        // Whole seconds left, rounded down and clamped at 0 after expiry; it is recomputed every
        // frame, so it counts down on screen. For example, 12,900 ms left shows 12s.
        long seconds = Math.max(0, (invite.expiresAt() - System.currentTimeMillis()) / 1000);
        g.text(font, invite.fromName(), cx1 + 12, y + 7, UI.TEXT, false);
        g.text(font, invite.game().displayName() + "  |  " + seconds + "s",
            cx1 + 12, y + 19, UI.TEXT_DIM, false);
        accentPill(g, cx2 - 8 - 54 - 4 - 54, by, 54, 16, "Accept",
            () -> social.acceptInvite(invite.id()));
        pill(g, cx2 - 8 - 54, by, 54, 16, "Decline", () -> social.declineInvite(invite.id()));
      } else {
        SocialClient.WorldInvite invite = worlds.get(index - games.size());
        g.text(font, invite.hostName(), cx1 + 12, y + 7, UI.TEXT, false);
        // The world name is trimmed so it stays clear of the two 54-pixel buttons on the right.
        g.text(font, trim("World: " + invite.world(), cx2 - cx1 - 150),
            cx1 + 12, y + 19, UI.TEXT_DIM, false);
        accentPill(g, cx2 - 8 - 54 - 4 - 54, by, 54, 16, "Join",
            () -> social.joinWorld(invite.hostUuid()));
        pill(g, cx2 - 8 - 54, by, 54, 16, "Dismiss",
            () -> social.dismissWorldInvite(invite.hostUuid()));
      }
    }
    drawScrollbar(g, cx2 + 5, top, bottom, total, visible);
  }

  // ----------------------------------------------------------------- Blocked ----

  /** Block management: a name field plus everyone blocked. */
  private void renderBlocked(GuiGraphicsExtractor g, SocialClient social, int mouseX, int mouseY,
      float delta, int cx1, int cx2, int top, int bottom) {
    int blockW = 50;
    drawBox(g, blockBox, cx1, top, cx2 - cx1 - blockW - 6, mouseX, mouseY, delta);
    pill(g, cx2 - blockW, top, blockW, 18, "Block", this::submitBlock);

    int listTop = top + 26;
    List<SocialClient.BlockedPlayer> list = social.blocked();
    if (list.isEmpty()) {
      // The empty state explains what blocking does, wrapped to the content width with a LINE_H
      // step.
      g.text(font, "Nobody is blocked.", cx1, listTop + 4, UI.TEXT, false);
      int ly = listTop + 20;
      for (var line : font.split(Component.literal(
          "Blocked players can't add, message or invite you, and their "
              + "messages are hidden from your chat. Works for players "
              + "without Pridefen too."), cx2 - cx1)) {
        g.text(font, line, cx1, ly, UI.TEXT_DIM, false);
        ly += LINE_H;
      }
      return;
    }
    int step = ROW_H + ROW_GAP;
    int visible = Math.max(1, (bottom - listTop + ROW_GAP) / step);
    clampScroll(list.size(), visible);
    for (int i = 0; i < visible && scroll + i < list.size(); i++) {
      SocialClient.BlockedPlayer b = list.get(scroll + i);
      int y = listTop + i * step;
      boolean hover = UI.inside(mouseX, mouseY, cx1, y, cx2, y + ROW_H);
      UI.round(g, cx1, y, cx2, y + ROW_H, hover ? CARD_HOVER : CARD);
      drawFace(g, b.uuid(), cx1 + 8, y + 9);
      g.text(font, b.name(), cx1 + 32, y + 7, UI.TEXT, false);
      g.text(font, "Blocked", cx1 + 32, y + 19, 0xFFFF8FA8, false);
      pill(g, cx2 - 8 - 58, y + 9, 58, 16, "Unblock", () -> social.unblock(b));
    }
    drawScrollbar(g, cx2 + 5, listTop, bottom, list.size(), visible);
  }

  private void submitBlock() {
    String name = blockBox.getValue().trim();
    // Only 1 to 16 letters, digits or underscores are accepted; anything else is ignored and the
    // text stays in the box so it can be corrected.
    if (!name.matches("[A-Za-z0-9_]{1,16}")) return;
    // Resolve the UUID locally when the player is on the same server; null otherwise.
    SocialClient.get().block(name, uuidOnServer(name));
    blockBox.setValue("");
  }

  private String uuidOnServer(String name) {
    // Returns null when there is no connection or the name is not in the server's player list.
    if (minecraft.getConnection() == null) return null;
    PlayerInfo info = minecraft.getConnection().getPlayerInfo(name);
    return info == null ? null : info.getProfile().id().toString();
  }

  /**
   * Uses the same two-click scheme as clickRemove; a confirmed block switches to the Blocked tab,
   * and selectTab also closes the chat and clears the open conversation.
   */
  private void clickBlock(String name, String uuid) {
    long now = System.currentTimeMillis();
    if (uuid.equals(pendingBlock) && now < pendingBlockUntil) {
      SocialClient.get().block(name, uuid);
      pendingBlock = null;
      selectTab(Tab.BLOCKED);   // land in the block list
    } else {
      pendingBlock = uuid;
      pendingBlockUntil = now + CONFIRM_MS;
    }
  }

  // ----------------------------------------------------------------- World ----

  private void renderWorld(GuiGraphicsExtractor g, SocialClient social, int mouseX, int mouseY,
      int cx1, int cx2, int top, int bottom) {
    // Three states: while hosting, online friends are listed with Invite buttons; otherwise in
    // singleplayer a Start button and any error are shown, and elsewhere just a hint, both
    // followed by the worlds that friends are hosting.
    boolean singleplayer = minecraft.hasSingleplayerServer();
    int y = top;

    if (social.isHosting()) {
      g.text(font, "Your world is open to your friends.", cx1, y + 4, UI.TEXT, false);
      // Stopping also drops any earlier start error so it does not show again the next time.
      pill(g, cx2 - 90, y, 90, 18, "Stop Hosting", () -> { social.stopHosting(); worldError = null; });
      y += 26;
      g.text(font, "Invite a friend:", cx1, y, UI.TEXT_DIM, false);
      y += 13;
      List<SocialClient.Friend> online = new ArrayList<>();
      // Rebuilt every frame from the full friend list, so friends who go offline disappear at
      // once.
      for (SocialClient.Friend f : social.friends()) if (f.online) online.add(f);
      if (online.isEmpty()) {
        g.text(font, "None of your friends are online.", cx1, y + 2, UI.TEXT_DIM, false);
        return;
      }
      int step = ROW_H + ROW_GAP;
      // The row count uses y after the headings, so the space shrinks by the heading lines.
      int visible = Math.max(1, (bottom - y + ROW_GAP) / step);
      clampScroll(online.size(), visible);
      for (int i = 0; i < visible && scroll + i < online.size(); i++) {
        SocialClient.Friend f = online.get(scroll + i);
        int ry = y + i * step;
        UI.round(g, cx1, ry, cx2, ry + ROW_H, UI.inside(mouseX, mouseY, cx1, ry, cx2, ry + ROW_H) ? CARD_HOVER : CARD);
        drawFace(g, f, cx1 + 8, ry + 9);
        g.text(font, f.name, cx1 + 32, ry + 13, UI.TEXT, false);
        pill(g, cx2 - 8 - 54, ry + 9, 54, 16, "Invite", () -> social.inviteToWorld(f.uuid));
      }
      drawScrollbar(g, cx2 + 5, y, bottom, online.size(), visible);
      return;
    }

    if (singleplayer) {
      g.text(font, "Let your friends join this singleplayer world.", cx1, y + 4, UI.TEXT, false);
      // The result of startHosting is stored directly, so a null result clears an earlier error.
      accentPill(g, cx2 - 90, y, 90, 18, "Start Hosting", () -> worldError = social.startHosting());
      y += 24;
      if (worldError != null) {
        g.text(font, worldError, cx1, y, 0xFFFF8FA8, false);
        y += 14;
      }
    } else {
      g.text(font, "Open a singleplayer world to host it for your friends.", cx1, y + 4, UI.TEXT_DIM, false);
      y += 24;
    }

    List<SocialClient.Friend> hosts = new ArrayList<>();
    // Filtered every frame; the scroll index counts within this filtered list.
    for (SocialClient.Friend f : social.friends()) if (f.isHosting()) hosts.add(f);
    g.text(font, "Worlds hosted by friends:", cx1, y, UI.TEXT_DIM, false);
    y += 13;
    if (hosts.isEmpty()) {
      g.text(font, "Nobody is hosting right now.", cx1, y + 2, UI.TEXT_DIM, false);
      return;
    }
    int step = ROW_H + ROW_GAP;
    int visible = Math.max(1, (bottom - y + ROW_GAP) / step);
    clampScroll(hosts.size(), visible);
    for (int i = 0; i < visible && scroll + i < hosts.size(); i++) {
      SocialClient.Friend f = hosts.get(scroll + i);
      int ry = y + i * step;
      UI.round(g, cx1, ry, cx2, ry + ROW_H, UI.inside(mouseX, mouseY, cx1, ry, cx2, ry + ROW_H) ? CARD_HOVER : CARD);
      drawFace(g, f, cx1 + 8, ry + 9);
      g.text(font, f.name, cx1 + 32, ry + 7, UI.TEXT, false);
      g.text(font, trim(f.world, cx2 - cx1 - 110), cx1 + 32, ry + 19, UI.ACCENT_LIGHT, false);
      accentPill(g, cx2 - 8 - 54, ry + 9, 54, 16, "Join", () -> social.joinWorld(f.uuid));
    }
    drawScrollbar(g, cx2 + 5, y, bottom, hosts.size(), visible);
  }

  // ----------------------------------------------------------------- Shared ----

  private void clampScroll(int total, int visible) {
    // For 10 rows with 4 visible, maxScroll is 6 and a scroll of 9 becomes 6; when everything
    // fits, both are 0.
    maxScroll = Math.max(0, total - visible);
    scroll = Math.max(0, Math.min(scroll, maxScroll));
  }

  private void drawScrollbar(GuiGraphicsExtractor g, int x, int top, int bottom, int total, int visible) {
    // No bar is drawn when everything fits.
    if (total <= visible) return;
    int trackH = bottom - top;
    g.fill(x, top, x + 3, bottom, 0xFF1C1C28);
    // The thumb is proportional with an 18-pixel minimum: a 200-pixel track with 5 of 20 rows
    // visible gives 50.
    int thumbH = Math.max(18, trackH * visible / total);
    // The maxScroll check avoids dividing by zero; scroll 3 of 15 gives 0.2, placing the thumb 30
    // pixels down a 200-pixel track with a 50-pixel thumb.
    float pos = maxScroll == 0 ? 0 : (float) scroll / maxScroll;
    // For chat the scroll counts lines from the bottom; invert for display.
    if (chatUuid != null) pos = 1 - pos;
    int thumbY = top + (int) ((trackH - thumbH) * pos);
    UI.round(g, x, thumbY, x + 3, thumbY + thumbH, UI.ACCENT);
  }

  @Override
  public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
    // In chat new messages live at the bottom, so wheel up reads back.
    // List views count down from the top like usual.
    int direction = chatUuid != null ? (int) Math.signum(scrollY) : -(int) Math.signum(scrollY);
    // Clamped against the maxScroll of the last frame drawn.
    scroll = Math.max(0, Math.min(maxScroll, scroll + direction));
    return true;
  }

  @Override
  public boolean keyPressed(KeyEvent event) {
    // Enter submits whichever input box is focused.
    if (event.isConfirmation()) {
      // The chat box counts only while a chat is open; boxes are checked in the order chat, add,
      // block, and the first focused one handles Enter.
      if (chatUuid != null && chatBox.isFocused()) { submitChat(); return true; }
      if (addBox.isFocused()) { submitAdd(); return true; }
      if (blockBox.isFocused()) { submitBlock(); return true; }
    }
    // Other keys, and Enter with no box focused, fall through to the parent handler.
    return super.keyPressed(event);
  }

  @Override
  public void onClose() {
    // Cleared before closing so no conversation stays marked open once the screen is gone.
    SocialClient.get().setOpenConversation(null);
    super.onClose();
  }
}

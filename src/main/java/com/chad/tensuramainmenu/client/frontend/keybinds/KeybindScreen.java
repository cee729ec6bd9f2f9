/*
 * Full-screen editor for key bindings with two slots per action, where slot 0 is the mapping's own
 * key and slot 1 goes through SecondaryBindings, and it can also pick bindings from a keyboard or
 * mouse diagram of free keys. init builds the fixed widgets and then calls rebuildCategories,
 * rebuildView and rebuildPopup, which recreate the category list, the table or key picker, and the
 * mod popup from the filter fields. Every input handler changes those fields and calls the
 * matching rebuild method. Edits go through apply, which writes the slot, pushes the old value
 * onto an undo stack, saves the options and refreshes the registry. Capture mode sends the next
 * key, mouse button or wheel step to apply instead of the widgets.
 */
package com.chad.tensuramainmenu.client.frontend.keybinds;

import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.widget.InputDeviceSkin;
import com.chad.tensuramainmenu.client.ui.widget.InputKeyButton;
import com.chad.tensuramainmenu.client.ui.widget.SageLine;
import com.chad.tensuramainmenu.client.ui.widget.Scrollbar;
import com.chad.tensuramainmenu.client.ui.widget.SearchField;
import com.chad.tensuramainmenu.client.ui.widget.SettingsButton;
import com.chad.tensuramainmenu.client.ui.widget.SettingsTableSkin;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyModifier;

/**
 * Keeps all filter, selection and capture state in fields, because its widgets are thrown away and
 * rebuilt on most interactions. Widgets that change with the state are tracked in lists so that
 * each rebuild can remove the ones it made before.
 */
public final class KeybindScreen extends Screen {

    /**
     * ALL and CONFLICTS/UNBOUND filter the binding table by status, and CONFLICTS also admits
     * MODIFIER overlaps. AVAILABLE swaps the table for rebuildAvailable's key picker.
     */
    private enum Tab {
        ALL,
        CONFLICTS,
        UNBOUND,
        AVAILABLE
    }
    private final Screen parent;
    private final Options options;
    /**
     * Created on the first init from options.keyMappings. Later inits keep the same instance and
     * only refresh it.
     */
    private BindingRegistry registry;
    private KeybindLayout layout;
    private Tab tab = Tab.ALL;
    /**
     * The text filters and the category and mod filters all mean "no filter" when empty. The mod
     * popup's "*" entry is stored here as an empty mod.
     */
    private String query = "";
    private String modQuery = "";
    private String category = "";
    private String mod = "";
    /**
     * These three flags only affect the AVAILABLE tab: diagram or list body, keyboard or mouse
     * inputs, and whether assigned keys are shown disabled or left out.
     */
    private boolean diagramView = true;
    private boolean availableOnly = true;
    private boolean mouseKeys;
    private boolean sortByAction;
    private boolean modOpen;
    /**
     * Set by the target button. The next row click in the table makes that row the selected action
     * and jumps back to the AVAILABLE tab.
     */
    private boolean choosingTarget;
    /**
     * Modifier used by the bind button on the AVAILABLE tab. Its button cycles NONE, CONTROL,
     * SHIFT, ALT and then back to NONE.
     */
    private KeyModifier layer = KeyModifier.NONE;
    /**
     * Action that the footer buttons act on. It stays set across tab changes, so the key picker
     * binds to the action chosen in the table.
     */
    private BindingRegistry.Entry selected;
    /**
     * While non-null, accepts ignores every other filter and shows only this entry plus its
     * conflicting and shared entries.
     */
    private BindingRegistry.Entry reviewFor;
    private InputConstants.Key selectedInput;
    private SearchField search;
    private SearchField modSearch;
    private SettingsButton undo;
    private SettingsButton change;
    private SettingsButton restore;
    private SettingsButton unbind;
    private SettingsButton bind;
    private SettingsButton target;
    private SettingsButton review;
    private SettingsButton modButton;
    private SettingsButton sort;
    /**
     * 0 edits the primary key through KeyMapping, 1 edits the secondary key through
     * SecondaryBindings. The slot toggles set it, and so do clicks on a row's key columns.
     */
    private int editingSlot;

    /**
     * Value a slot held before one edit. apply creates it and undo writes it back.
     */
    private record BindingChange(KeyMapping mapping, int slot, InputConstants.Key key, KeyModifier modifier) {

    }
    /**
     * Used as a stack with push, peek and pop, so undo always reverts the most recent change
     * first.
     */
    private final Deque<BindingChange> history = new ArrayDeque<>();
    /**
     * Each list holds the widgets one rebuild method added, so the next call can remove exactly
     * those. Popup widgets are added as plain children and drawn by render itself.
     */
    private final List<SettingsButton> viewWidgets = new ArrayList<>();
    private final List<SettingsButton> categoryWidgets = new ArrayList<>();
    private final List<SettingsButton> popupWidgets = new ArrayList<>();
    private final EnumMap<Tab, SettingsButton> tabWidgets = new EnumMap<>(Tab.class);
    /**
     * The tracks start empty and are set by the rebuild methods once the layout is known.
     */
    private final Scrollbar scroll = new Scrollbar(Rect.EMPTY);
    private final Scrollbar categoryScroll = new Scrollbar(Rect.EMPTY);
    private final Scrollbar modScroll = new Scrollbar(Rect.EMPTY);
    /**
     * Filtered and sorted entries of the last table rebuild. render uses it only to decide whether
     * to show the no-results text.
     */
    private List<BindingRegistry.Entry> visible = List.of();

    /**
     * A null entry marks a category header row. Otherwise the row shows that entry.
     */
    private record TableItem(String category, BindingRegistry.Entry entry) {

    }
    private List<TableItem> tableItems = List.of();
    /**
     * Names of categories whose rows are hidden under their header. It lasts as long as this
     * screen object.
     */
    private final Set<String> collapsed = new HashSet<>();
    /**
     * Inputs shown by the AVAILABLE tab's list mode, after the availability and text filters.
     */
    private List<InputConstants.Key> inputs = List.of();
    private List<String> categories = List.of();
    private List<BindingRegistry.Owner> owners = List.of();
    /**
     * Popup bounds, which are Rect.EMPTY while the popup is closed so that hit tests inside it
     * fail. keyArea and deviceArea are set by rebuildAvailable for render's clipping and device
     * drawing.
     */
    private Rect popup = Rect.EMPTY;
    private Rect keyArea = Rect.EMPTY;
    private Rect deviceArea = Rect.EMPTY;
    private boolean compactKeyboard;
    private boolean capturing;
    /**
     * Modifier key pressed during capture but not yet used. UNKNOWN means no modifier is held.
     */
    private InputConstants.Key heldModifier = InputConstants.UNKNOWN;
    private KeyModifier capturedModifier = KeyModifier.NONE;
    /**
     * When non-empty, this takes over the details panel and is drawn through feedbackLine. Most
     * selection and tab changes clear it.
     */
    private Component feedback = Component.empty();
    private final SageLine feedbackLine = new SageLine();

    public KeybindScreen(Screen parent, Options options) {
        super(Component.translatable("controls.keybinds.title"));
        this.parent = parent;
        this.options = options;
    }

    /**
     * Every screen string lives under the tensura_mainmenu.keybinds. translation prefix, with args
     * passed as format arguments.
     */
    public static Component label(String key, Object... args) {
        return Component.translatable("tensura_mainmenu.keybinds." + key, args);
    }

    /**
     * True between startCapture and the apply call that ends it. While true, the next key, mouse
     * button or wheel step becomes the new binding.
     */
    public boolean isCapturing() {
        return capturing;
    }

    /**
     * The widget is added to the screen but not to any tracking list, unless the caller does that,
     * as rebuildCategories does.
     */
    private SettingsButton button(Rect bounds, Component message, Runnable action) {
        return addRenderableWidget(new SettingsButton(bounds, message, action));
    }

    @Override
    protected void init() {
        // The tracking lists are emptied so they hold nothing from an earlier init once the
        // widgets are created again below.
        viewWidgets.clear();
        categoryWidgets.clear();
        popupWidgets.clear();
        tabWidgets.clear();
        layout = KeybindLayout.of(width, height);
        // Reusing the registry across inits keeps the filter and selection fields meaningful. The
        // refresh picks up mappings changed since then.
        if (registry == null) {
            registry = new BindingRegistry(options.keyMappings);
        } else {
            registry.refresh();
        }
        owners = registry.owners();
        search = addRenderableWidget(new SearchField(layout.search(), label("search"), SearchField.Style.COMPACT));
        search.setMaxLength(200);
        // The saved query is restored before the responder is attached, so restoring it does not
        // trigger a rebuild.
        search.setValue(query);
        // Typing leaves review mode and scrolls back to the top, because the old offset may point
        // past the shorter result list.
        search.setResponder(value -> {
            reviewFor = null;
            query = value;
            scroll.setOffset(0);
            rebuildView();
        });
        modSearch = addRenderableWidget(new SearchField(layout.modSearch(), label("search_mods"), SearchField.Style.COMPACT));
        modSearch.setValue(modQuery);
        // Typing into the mod field opens the popup so the matches are visible, and it resets the
        // popup scroll.
        modSearch.setResponder(value -> {
            modQuery = value;
            modScroll.setOffset(0);
            if (!modOpen) {
                modOpen = true;
            }
            rebuildPopup();
        });
        modButton = button(layout.modButton(), label("all_mods"), () -> {
            modOpen = !modOpen;
            modScroll.setOffset(0);
            rebuildPopup();
        });
        // Builds the primary and secondary toggles. The loop index is copied into slot because the
        // lambdas need an effectively final value.
        for (int i = 0; i < 2; i++) {
            int slot = i;
            SettingsButton toggle = button(layout.slotToggle(slot), label(slot == 0 ? "primary" : "secondary"), () -> {
                // Switching slots cancels any capture in progress, so a pending capture cannot
                // land in the other slot.
                editingSlot = slot;
                capturing = false;
                feedback = Component.empty();
                updateActions();
            });
            // The toggle looks selected while editingSlot equals its own slot.
            toggle.selected = () -> editingSlot == slot;
            toggle.textSize = width < 650 ? 7.0f : 8.0f;
            toggle.padding = 1;
            toggle.setTooltip(Tooltip.create(label("slot_tip")));
        }
        int tabX = layout.tabs().x();
        // Width kept back from the tabs for the sort button, none on narrow screens where the sort
        // button is hidden. For example, a 500 px tab area keeps min(104,100) = 100 and gives tabW
        // (500-100-12)/4 = 97.
        int sortWidth = width < 650 ? 0 : Math.min(104, layout.tabs().w() / 5);
        // Each tab is at least 28 px wide, and the button is drawn 2 px narrower than its step so
        // neighbouring tabs keep a gap.
        int tabW = Math.max(28, (layout.tabs().w() - sortWidth - 12) / 4);
        for (Tab item : Tab.values()) {
            // Changing tabs cancels capture, review mode and the mod popup, and resets the scroll
            // before rebuilding.
            SettingsButton tabButton = button(new Rect(tabX, layout.tabs().y(), tabW - 2, 21), Component.empty(), () -> {
                capturing = false;
                reviewFor = null;
                modOpen = false;
                removePopup();
                tab = item;
                feedback = Component.empty();
                scroll.setOffset(0);
                rebuildView();
            });
            tabButton.selected = () -> tab == item;
            tabButton.textSize = width < 650 ? 8.0f : 0.0f;
            tabButton.padding = width < 650 ? 2 : 6;
            tabWidgets.put(item, tabButton);
            tabX += tabW;
        }
        // The sort button fills the rest of the tab strip 4 px after the last tab. For example, a
        // strip at x 0, 500 px wide, with tabW 97 leaves tabX at 388, so the button starts at 392
        // and is 108 px wide. Its width never drops below 1.
        sort = button(new Rect(tabX + 4, layout.tabs().y(), Math.max(1, layout.tabs().right() - tabX - 4), 21), label("sort_category"), () -> {
            sortByAction = !sortByAction;
            scroll.setOffset(0);
            rebuildView();
        });

        SettingsButton close = button(layout.footerAction(0), Component.translatable("gui.done"), this::onClose);
        close.primary = true;
        restore = button(layout.footerAction(1), label("restore"), this::restore);
        change = button(layout.footerAction(2), label("change"), this::startCapture);
        undo = button(layout.footerAction(3), label("undo"), this::undo);
        undo.setTooltip(Tooltip.create(label("undo_tip")));
        unbind = button(layout.footerAction(4), label("unbind"), () -> apply(InputConstants.UNKNOWN, KeyModifier.NONE));
        unbind.setTooltip(Tooltip.create(label("unbind_tip")));
        // bind shares footer slot 1 with restore. updateActions shows only one of them, depending
        // on the tab.
        bind = button(layout.footerAction(1), label("bind"), () -> {
            // The click repeats the checks behind bind.active, so nothing is written without a
            // selected action and a free, unreserved input.
            if (selectedInput != null && selected != null && available(selectedInput)) {
                apply(selectedInput, layer);
            }
        });

        // Starts choosing a target: it switches to the ALL tab with an empty search and asks the
        // user to click an action row.
        target = button(layout.availableTarget(), label("choose_action"), () -> {
            choosingTarget = true;
            tab = Tab.ALL;
            query = "";
            search.setValue("");
            scroll.setOffset(0);
            rebuildView();
            feedback(SageLine.Prefix.QUESTION, "select_action");
        });
        // Sits at the right end of the details panel, 78 px wide. render shrinks the details text
        // by 84 px while it is visible.
        review = button(new Rect(layout.details().right() - 78, layout.details().y(), 78, layout.details().h()), label("review"), this::review);
        restore.setTooltip(Tooltip.create(label("restore")));
        // Below 650 px the footer buttons use smaller text and padding to fit.
        if (width < 650) {
            for (SettingsButton button : List.of(undo, change, restore, unbind, bind, target, review)) {
                button.textSize = 8.0f;
                button.padding = 3;
            }
        }
        // rebuildView needs the tab buttons and the sort button, and rebuildPopup needs modButton,
        // so all of them are created above first.
        rebuildCategories();
        rebuildView();
        rebuildPopup();
    }

    /**
     * Focus is cleared first when it sits on a row being removed, so keyboard focus is never left
     * on a widget that is no longer on screen.
     */
    private void removeView() {
        if (viewWidgets.contains(getFocused())) {
            clearFocus();
        }
        for (SettingsButton widget : viewWidgets) {
            removeWidget(widget);
        }
        viewWidgets.clear();
    }

    private void addView(SettingsButton widget) {
        viewWidgets.add(addRenderableWidget(widget));
    }

    /**
     * Resetting popup to Rect.EMPTY makes the popup hit tests in the mouse handlers fail until the
     * popup is built again.
     */
    private void removePopup() {
        for (SettingsButton widget : popupWidgets) {
            removeWidget(widget);
        }
        popupWidgets.clear();
        popup = Rect.EMPTY;
    }

    /**
     * Lists the categories for the current mod and drops the category filter if that category is
     * not in the new list.
     */
    private void rebuildCategories() {
        categories = registry.categories(mod);
        if (!category.isEmpty() && !categories.contains(category)) {
            category = "";
        }
        for (SettingsButton widget : categoryWidgets) {
            removeWidget(widget);
        }
        categoryWidgets.clear();
        Rect list = layout.categoryArea();
        // For example, a 100 px area with 14 px rows shows 7 rows, and never fewer than 1.
        int visibleRows = Math.max(1, list.h() / layout.rowHeight());
        categoryScroll.setTrack(new Rect(list.right() - 4, list.y(), 3, list.h()));
        // The content counts one extra row for "all bindings" ahead of the categories.
        categoryScroll.setContent(categories.size() + 1, visibleRows);
        // Row 0 is the "all bindings" entry, so categories are shifted by one.
        for (int row = 0; row < visibleRows && row + categoryScroll.offset() <= categories.size(); row++) {
            int index = row + categoryScroll.offset();
            String item = index == 0 ? "" : categories.get(index - 1);
            SettingsButton button = button(new Rect(list.x(), list.y() + row * layout.rowHeight(), list.w() - 5, layout.rowHeight()), item.isEmpty() ? label("all_bindings") : Component.literal(item), () -> {
                category = item;
                scroll.setOffset(0);
                rebuildView();
            });
            button.navigation = true;
            button.selected = () -> category.equals(item);
            categoryWidgets.add(button);
        }
    }

    /**
     * Puts a synthetic "*" owner for all mods first when its label matches the mod query. Then it
     * adds each owner whose label and id, joined by a space, match.
     */
    private List<BindingRegistry.Owner> matchingOwners() {
        List<BindingRegistry.Owner> matches = new ArrayList<>();
        if (BindingRules.matches(modQuery, label("all_mods").getString())) {
            matches.add(new BindingRegistry.Owner("*", label("all_mods").getString()));
        }
        for (BindingRegistry.Owner item : owners) {
            if (BindingRules.matches(modQuery, item.label() + " " + item.id())) {
                matches.add(item);
            }
        }
        return matches;
    }

    private void rebuildPopup() {
        removePopup();
        // modButton shows the label of the owner whose id equals mod, or "all mods" when none
        // does, which includes the empty filter.
        modButton.setMessage(owners.stream()
                .filter(item -> item.id().equals(mod))
                .findFirst()
                .map(item -> Component.literal(item.label()))
                .orElse(label("all_mods").copy()));
        if (!modOpen) {
            return;
        }
        List<BindingRegistry.Owner> matches = matchingOwners();
        int rowH = layout.rowHeight();
        // Shows up to 10 rows that fit the sidebar height less 10 px. For example, a 150 px
        // sidebar with 14 px rows allows 10 rows, and 3 matches make a popup of 3*14+4 = 46 px.
        // With no matches it is still one row high plus 4.
        int maxRows = Math.max(1, Math.min(10, (layout.sidebar().h() - 10) / rowH));
        int height = Math.max(rowH, Math.min(maxRows, matches.size()) * rowH) + 4;
        // The popup opens upward, 3 px above the mod search field, but its top is clamped so it
        // never rises above the sidebar.
        popup = new Rect(layout.sidebar().x(), Math.max(layout.sidebar().y(), layout.modSearch().y() - height - 3), layout.sidebar().w(), height);
        modScroll.setTrack(new Rect(popup.right() - 4, popup.y() + 2, 3, popup.h() - 4));
        modScroll.setContent(matches.size(), maxRows);
        for (int row = 0; row < maxRows && row + modScroll.offset() < matches.size(); row++) {
            BindingRegistry.Owner item = matches.get(row + modScroll.offset());
            SettingsButton button = new SettingsButton(new Rect(popup.x() + 2, popup.y() + 2 + row * rowH, popup.w() - 8, rowH), Component.literal(item.label()), () -> {
                // The synthetic "*" owner is stored as an empty mod filter. A new mod also clears
                // the category filter, because categories are listed per mod.
                mod = item.id().equals("*") ? "" : item.id();
                category = "";
                reviewFor = null;
                feedback = Component.empty();
                // On the AVAILABLE tab the chosen target action is kept. On the binding tabs the
                // selection is cleared.
                if (tab != Tab.AVAILABLE) {
                    selected = null;
                }
                modOpen = false;
                removePopup();
                scroll.setOffset(0);
                rebuildCategories();
                rebuildView();
                modButton.setMessage(Component.literal(item.label()));
            });
            button.navigation = true;
            // The "*" row is highlighted while no mod filter is set.
            button.selected = () -> item.id().equals(mod) || item.id().equals("*") && mod.isEmpty();
            button.setTooltip(Tooltip.create(Component.literal(item.label())));
            // Added with addWidget rather than as a renderable, because render draws these rows
            // itself after everything else so they appear above other widgets.
            popupWidgets.add(addWidget(button));
        }
    }

    /**
     * Decides whether an entry appears in the table. Review mode is checked first and bypasses
     * every other filter. Otherwise the category and mod filters apply, then the text query, then
     * the tab's status filter.
     */
    private boolean accepts(BindingRegistry.Entry item) {
        if (reviewFor != null) {
            return item == reviewFor || registry.conflicts(reviewFor).contains(item) || registry.shared(reviewFor).contains(item);
        }
        if (!category.isEmpty() && !category.equals(item.category()) || !mod.isEmpty() && !mod.equals(item.owner().id())) {
            return false;
        }
        // The query is matched against the entry's search text plus its translated status label,
        // so typing a status word finds the entries in that status.
        if (!BindingRules.matches(query, item.searchText() + " " + statusLabel(registry.status(item)).getString())) {
            return false;
        }
        BindingRegistry.Status status = registry.status(item);
        // ALL lets every status through, CONFLICTS accepts CONFLICT and MODIFIER, and UNBOUND
        // accepts only UNBOUND.
        return (tab != Tab.CONFLICTS && tab != Tab.UNBOUND)
                || (tab == Tab.CONFLICTS && (status == BindingRegistry.Status.CONFLICT || status == BindingRegistry.Status.MODIFIER))
                || (tab == Tab.UNBOUND && status == BindingRegistry.Status.UNBOUND);
    }

    private void rebuildView() {
        // Returns early until init has set the layout.
        if (layout == null) {
            return;
        }
        removeView();
        tabWidgets.get(Tab.ALL).setMessage(label("all_count", registry.entries().size()));
        tabWidgets.get(Tab.CONFLICTS).setMessage(label("conflicts_count", registry.count(BindingRegistry.Status.CONFLICT)));
        tabWidgets.get(Tab.UNBOUND).setMessage(label("unbound_count", registry.count(BindingRegistry.Status.UNBOUND)));
        tabWidgets.get(Tab.AVAILABLE).setMessage(label("available_keys"));
        // Tooltips take the full tab labels before narrow screens swap the unbound tab to its
        // short label, so the tooltip still shows the long form.
        for (SettingsButton tabButton : tabWidgets.values()) {
            tabButton.setTooltip(Tooltip.create(tabButton.getMessage()));
        }
        if (width < 650) {
            tabWidgets.get(Tab.UNBOUND).setMessage(label("unbound_count_short", registry.count(BindingRegistry.Status.UNBOUND)));
        }
        sort.setMessage(label(sortByAction ? "sort_action" : "sort_category"));
        // Sorting only applies to the binding table, and the sort button has no room on narrow
        // screens.
        sort.visible = tab != Tab.AVAILABLE && width >= 650;
        scroll.setTrack(new Rect(layout.table().right() - 5, layout.body().y(), 4, layout.body().h()));
        // The AVAILABLE tab builds its own body and returns, leaving visible and tableItems as
        // they were.
        if (tab == Tab.AVAILABLE) {
            rebuildAvailable();
            updateActions();
            return;
        }
        // Sorts case-insensitively by action. Unless sortByAction is set, category comes first and
        // action breaks ties.
        Comparator<BindingRegistry.Entry> compare = Comparator.comparing(BindingRegistry.Entry::action, String.CASE_INSENSITIVE_ORDER);
        if (!sortByAction) {
            compare = Comparator.comparing(BindingRegistry.Entry::category, String.CASE_INSENSITIVE_ORDER).thenComparing(compare);
        }
        visible = registry.entries().stream().filter(this::accepts).sorted(compare).toList();
        List<TableItem> items = new ArrayList<>();
        String currentCategory = null;
        // Category headers are only shown when grouping by category across all categories.
        for (BindingRegistry.Entry item : visible) {
            // Adds a header whenever the category changes, which relies on the category-first sort
            // to group entries. For example, Movement/Jump, Movement/Sneak, UI/Chat give header
            // Movement, Jump, Sneak, header UI, Chat. With Movement collapsed, the rows are header
            // Movement, header UI, Chat.
            if (!sortByAction && category.isEmpty() && !item.category().equals(currentCategory)) {
                currentCategory = item.category();
                items.add(new TableItem(currentCategory, null));
            }
            // Entries are hidden under a collapsed header only when headers are shown, which means
            // no action sort and no single category chosen.
            if (sortByAction || !category.isEmpty() || !collapsed.contains(item.category())) {
                items.add(new TableItem(item.category(), item));
            }
        }
        tableItems = List.copyOf(items);
        // Header rows count toward the scroll content, just like entry rows.
        scroll.setContent(tableItems.size(), layout.visibleRows());
        for (int row = 0; row < layout.visibleRows() && row + scroll.offset() < tableItems.size(); row++) {
            TableItem item = tableItems.get(row + scroll.offset());
            Rect rowBounds = layout.row(row);
            // Striping uses the absolute row index, so a given row keeps its shade as the table
            // scrolls.
            int stripe = row + scroll.offset();
            if (item.entry() == null) {
                SettingsButton button = new SettingsButton(rowBounds, Component.literal((collapsed.contains(item.category()) ? "> " : "v ") + item.category()), () -> {
                    // add returns false when the category is already collapsed, and in that case
                    // it is expanded instead.
                    if (!collapsed.add(item.category())) {
                        collapsed.remove(item.category());
                    }
                    rebuildView();
                });
                button.navigation = true;
                addView(button);
                continue;
            }
            BindingRegistry.Entry entry = item.entry();
            // renderWidget below draws its own columns, so this joined text only serves as the
            // button's message.
            SettingsButton rowButton = new SettingsButton(rowBounds, Component.literal(entry.action() + " / " + entry.keyLabel() + " / " + statusLabel(registry.status(entry)).getString()), () -> {
                selected = entry;
                feedback = Component.empty();
                // In target-choosing mode, clicking a row picks that action and returns to the
                // AVAILABLE tab with the search cleared.
                if (choosingTarget) {
                    choosingTarget = false;
                    tab = Tab.AVAILABLE;
                    query = "";
                    search.setValue("");
                    scroll.setOffset(0);
                    rebuildView();
                } else {
                    updateActions();
                }
            }) {
                // Clicking a key column picks that slot and starts capturing a new key for it.
                @Override
                public void onClick(double x, double y) {
                    // Columns 2 and 3 are the primary and secondary key cells. The slot is set
                    // before super.onClick so that the click action's updateActions sees it.
                    // Capture starts afterwards, because startCapture does nothing until selected
                    // has been set by that action.
                    boolean bindingColumn = !choosingTarget && (layout.bindingColumn(rect(), 2).contains(x, y) || layout.bindingColumn(rect(), 3).contains(x, y));
                    if (bindingColumn) {
                        editingSlot = layout.bindingColumn(rect(), 3).contains(x, y) ? 1 : 0;
                    }
                    super.onClick(x, y);
                    if (bindingColumn) {
                        startCapture();
                    }
                }

                @Override
                protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
                    // The row is highlighted when its entry is selected, and every second absolute
                    // row gets the stripe shade.
                    SettingsTableSkin.row(graphics, rect(), KeybindScreen.this.selected == entry, isHoveredOrFocused(), stripe % 2 != 0);
                    SettingsTableSkin.text(graphics, Component.literal(entry.action()), layout.bindingColumn(rect(), 0), Palette.WARM_IVORY, false);
                    SettingsTableSkin.text(graphics, Component.literal(entry.owner().label()), layout.bindingColumn(rect(), 1), Palette.BLUE_SILVER, false);
                    for (int slot = 0; slot < 2; slot++) {
                        Rect binding = layout.bindingColumn(rect(), 2 + slot).inset(0, 2, 0, 2);
                        // An unbound slot shows a dash. Only the selected entry's editing slot
                        // gets the highlighted key chip.
                        SettingsTableSkin.key(graphics, Component.literal(SecondaryBindings.binding(entry.mapping(), slot).unbound() ? "—" : entry.keyLabel(slot)), binding, statusColor(registry.status(entry)), KeybindScreen.this.selected == entry && editingSlot == slot);
                    }
                    paintStatus(graphics, registry.status(entry), layout.bindingColumn(rect(), 4));
                }
            };
            // The tooltip puts the action, then owner and category, then key label and status,
            // each on its own line.
            rowButton.setTooltip(Tooltip.create(Component.literal(entry.action() + "\n" + entry.owner().label() + " / " + entry.category() + "\n" + entry.keyLabel()).append("\n").append(statusLabel(registry.status(entry)))));
            addView(rowButton);
        }
        updateActions();
    }

    /**
     * Builds the AVAILABLE tab. It adds the diagram/list toggles, a row of three option buttons,
     * and then one body: a mouse diagram, a keyboard diagram, or a scrolling list of inputs.
     */
    private void rebuildAvailable() {
        Rect area = layout.table();
        int y = area.y();
        int h = layout.rowHeight();
        // The toggles take a sixth of the table width, clamped to between 38 and 82 px. For
        // example, 300 px gives 50 and 600 px gives 82.
        int toggleWidth = Math.clamp(area.w() / 6, 38, 82);
        SettingsButton diagram = new SettingsButton(new Rect(area.right() - toggleWidth * 2 - 5, y, toggleWidth, h + 3), label("diagram"), () -> {
            diagramView = true;
            scroll.setOffset(0);
            rebuildView();
        });
        diagram.selected = () -> diagramView;
        addView(diagram);
        SettingsButton list = new SettingsButton(new Rect(area.right() - toggleWidth, y, toggleWidth, h + 3), label("list"), () -> {
            diagramView = false;
            scroll.setOffset(0);
            rebuildView();
        });
        list.selected = () -> !diagramView;
        addView(list);
        int modifierY = y + h + 7;
        // Three buttons with 4 px gaps, and the last one takes whatever width remains. For
        // example, 310 px gives third 100, and the last button starts at x+208 with a width of
        // 102.
        int third = Math.max(30, (area.w() - 10) / 3);
        addView(new SettingsButton(new Rect(area.x(), modifierY, third, 19), label(mouseKeys ? "input_mouse" : "input_keyboard"), () -> {
            mouseKeys = !mouseKeys;
            scroll.setOffset(0);
            rebuildView();
        }));
        addView(new SettingsButton(new Rect(area.x() + third + 4, modifierY, third, 19), label("modifier", modifierLabel(layer)), () -> {
            layer = switch (layer) {
                case NONE ->
                    KeyModifier.CONTROL;
                case CONTROL ->
                    KeyModifier.SHIFT;
                case SHIFT ->
                    KeyModifier.ALT;
                default ->
                    KeyModifier.NONE;
            };
            scroll.setOffset(0);
            rebuildView();
        }));
        addView(new SettingsButton(new Rect(area.x() + third * 2 + 8, modifierY, Math.max(1, area.w() - third * 2 - 8), 19), label(availableOnly ? "show_available" : "show_all"), () -> {
            availableOnly = !availableOnly;
            scroll.setOffset(0);
            rebuildView();
        }));
        // 34 px below the option row leaves room for the global availability text that render
        // draws in between.
        int inputY = modifierY + 34;
        // Cleared so the list body has no device area left over from a diagram.
        deviceArea = Rect.EMPTY;
        if (diagramView && mouseKeys) {
            // The 22 px left free at the bottom is where render draws the key legend. The mouse
            // diagram does not scroll, so its scroll content is zero.
            keyArea = new Rect(area.x() + 6, inputY, area.w() - 12, Math.max(h, area.bottom() - inputY - 22));
            deviceArea = MouseLayout.fit(keyArea);
            scroll.setContent(0, 1);
            for (var item : MouseLayout.buttons()) {
                InputConstants.Key input = InputConstants.Type.MOUSE.getOrCreate(item.button());
                addInput(MouseLayout.place(item, deviceArea), input, item.legend());
            }
        } else if (diagramView) {
            keyArea = new Rect(area.x(), inputY, area.w() - 7, Math.max(h, area.bottom() - inputY - 22));
            // Areas under 420 px wide use the compact keyboard layout.
            compactKeyboard = keyArea.w() < 420;
            float units = KeyboardLayout.columns(compactKeyboard);
            float rows = KeyboardLayout.rows(compactKeyboard);
            // Pixels per keyboard unit, rounded down and at least 1. For example, a 440 px area
            // across 22 units gives 20 px per unit.
            int scale = Math.max(1, (int) (keyArea.w() / units));
            int visible = Math.max(1, keyArea.h() / scale);
            scroll.setTrack(new Rect(area.right() - 5, keyArea.y(), 4, keyArea.h()));
            // The scroll content is the keyboard height in key rows, rounded up, and the viewport
            // is the number of whole rows that fit.
            scroll.setContent((int) Math.ceil(rows), visible);
            // Scrolling moves the board up by whole key rows. render clips the drawing to keyArea.
            Rect board = new Rect(keyArea.x(), keyArea.y() - scroll.offset() * scale, (int) (scale * units), (int) Math.ceil(scale * rows));
            deviceArea = board;
            // Only keys fully inside the scrolled viewport get a button.
            for (KeyboardLayout.Key item : KeyboardLayout.keys()) {
                Rect place = KeyboardLayout.place(item, board, compactKeyboard);
                if (place.y() < keyArea.y() || place.bottom() > keyArea.bottom()) {
                    continue;
                }
                InputConstants.Key input = InputConstants.Type.KEYSYM.getOrCreate(item.code());
                addInput(place, input, item.legend());
            }
        } else {
            // The list starts one row lower, because render draws its column headers in the row
            // above keyArea.
            keyArea = new Rect(area.x(), inputY + h, area.w() - 7, Math.max(0, area.bottom() - inputY - h));
            List<InputConstants.Key> candidates = new ArrayList<>();
            if (mouseKeys) {
                // Lists mouse buttons 0 to 9.
                for (int mouseButton = 0; mouseButton <= 9; mouseButton++) {
                    candidates.add(InputConstants.Type.MOUSE.getOrCreate(mouseButton));
                }
            } else {
                for (int code : KeyboardLayout.codes()) {
                    candidates.add(InputConstants.Type.KEYSYM.getOrCreate(code));
                }
            }
            // With availableOnly set, assigned and reserved inputs are left out. Remaining inputs
            // must also match the search query on their display name.
            inputs = candidates.stream()
                    .filter(item -> !availableOnly || available(item))
                    .filter(item -> BindingRules.matches(query, item.getDisplayName().getString()))
                    .toList();
            int visibleRows = Math.max(1, keyArea.h() / h);
            scroll.setTrack(new Rect(area.right() - 5, keyArea.y(), 4, keyArea.h()));
            scroll.setContent(inputs.size(), visibleRows);
            for (int row = 0; row < visibleRows && row + scroll.offset() < inputs.size(); row++) {
                InputConstants.Key item = inputs.get(row + scroll.offset());
                // The stripe follows the on-screen row, unlike the binding table, which stripes by
                // absolute index.
                int stripe = row;
                Rect rowBounds = new Rect(keyArea.x(), keyArea.y() + row * h, keyArea.w(), h);
                SettingsButton rowButton = new SettingsButton(rowBounds, item.getDisplayName(), () -> {
                    selectedInput = item;
                    feedback = Component.empty();
                    updateActions();
                }) {
                    @Override
                    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
                        SettingsTableSkin.row(graphics, rect(), item.equals(selectedInput), isHoveredOrFocused(), stripe % 2 != 0);
                        SettingsTableSkin.text(graphics, item.getDisplayName(), layout.column(rect(), 0), Palette.WARM_IVORY, false);
                        SettingsTableSkin.text(graphics, modifierLabel(layer), layout.column(rect(), 1), Palette.BLUE_SILVER, false);
                        SettingsTableSkin.text(graphics, Component.literal(Integer.toString(registry.assignedTo(item).size())), layout.column(rect(), 2), Palette.BLUE_SILVER, false);
                        // The label and colour are green only for available inputs. Reserved and
                        // assigned inputs share the danger colour.
                        SettingsTableSkin.text(graphics, label(reserved(item) ? "reserved" : available(item) ? "available" : "assigned"), layout.column(rect(), 3), available(item) ? Palette.SUCCESS_GREEN : Palette.DANGER, false);
                    }
                };
                rowButton.setTooltip(Tooltip.create(keyDetails(item)));
                addView(rowButton);
            }
        }
    }

    /**
     * Adds one clickable key to a diagram. Green means free, steel means reserved and red means
     * assigned to some entry. Reserved keys are never clickable. Assigned keys are disabled while
     * availableOnly is set, and keys that do not match the query are disabled rather than hidden,
     * so the diagram keeps its shape.
     */
    private void addInput(Rect bounds, InputConstants.Key input, String label) {
        boolean open = available(input);
        boolean platformOwned = reserved(input);
        SettingsButton key = new InputKeyButton(bounds, Component.literal(label), platformOwned, () -> {
            selectedInput = input;
            feedback = Component.empty();
            updateActions();
        });
        key.accent = open ? Palette.SUCCESS_GREEN : platformOwned ? Palette.STEEL_BORDER : Palette.DANGER;
        key.statusTint = true;
        key.selected = () -> input.equals(selectedInput);
        key.active = !platformOwned && (!availableOnly || open) && BindingRules.matches(query, input.getDisplayName().getString() + " " + label);
        key.setTooltip(Tooltip.create(keyDetails(input)));
        addView(key);
    }

    /**
     * Any modifier other than NONE, CONTROL or SHIFT is labelled alt.
     */
    private static Component modifierLabel(KeyModifier value) {
        return label(value == KeyModifier.NONE ? "none"
                : value == KeyModifier.CONTROL ? "ctrl" : value == KeyModifier.SHIFT ? "shift" : "alt");
    }

    /**
     * Only keyboard keys can be reserved. Mouse buttons never are.
     */
    private boolean reserved(InputConstants.Key input) {
        return input.getType() == InputConstants.Type.KEYSYM && KeyboardLayout.reserved(input.getValue());
    }

    /**
     * Free means not reserved and not assigned to any registry entry, whatever modifier layer is
     * chosen.
     */
    private boolean available(InputConstants.Key input) {
        return !reserved(input) && registry.assignedTo(input).isEmpty();
    }

    /**
     * Gives the input's name and its status, followed by one line for each entry already using it.
     */
    private Component keyDetails(InputConstants.Key input) {
        Component details = input.getDisplayName().copy()
                .append("\n")
                .append(label(reserved(input) ? "reserved" : available(input) ? "available" : "assigned"));
        for (BindingRegistry.Entry item : registry.assignedTo(input)) {
            // copy is used because the accumulated component is typed as Component, and append
            // needs a mutable copy.
            details = details.copy().append("\n" + item.action() + " (" + item.owner().label() + ") / " + item.keyLabel());
        }
        return details;
    }

    /**
     * Conflicts use the danger colour, unbound and modifier overlaps the warning colour, and
     * shared keys cyan. Anything else uses the normal colour.
     */
    private static int statusColor(BindingRegistry.Status status) {
        return switch (status) {
            case CONFLICT ->
                Palette.DANGER;
            case UNBOUND, MODIFIER ->
                Palette.WARN;
            case SHARED ->
                Palette.ICE_CYAN;
            default ->
                Palette.BLUE_SILVER;
        };
    }

    private static Component statusLabel(BindingRegistry.Status status) {
        return label(switch (status) {
            case CONFLICT ->
                "conflict";
            case UNBOUND ->
                "unbound";
            case MODIFIER ->
                "modifier_overlap";
            case SHARED ->
                "shared";
            default ->
                "bound";
        });
    }

    /**
     * Conflicts and modifier overlaps get a warning mark at most 11 px wide, and their text is
     * shifted 12 px right to clear it.
     */
    private void paintStatus(GuiGraphics graphics, BindingRegistry.Status status, Rect bounds) {
        if (status == BindingRegistry.Status.CONFLICT || status == BindingRegistry.Status.MODIFIER) {
            SettingsTableSkin.warning(graphics, new Rect(bounds.x(), bounds.y(), Math.min(11, bounds.w()), bounds.h()), statusColor(status));
        }
        int textX = status == BindingRegistry.Status.CONFLICT || status == BindingRegistry.Status.MODIFIER ? 12 : 0;
        SettingsTableSkin.text(graphics, statusLabel(status), bounds.inset(textX, 0, 0, 0), statusColor(status), false);
    }

    /**
     * Brings the footer in line with the current state. The binding tabs show unbind, restore and
     * change, while AVAILABLE shows bind and the target button. undo moves to footer slot 2 on
     * AVAILABLE, which change leaves empty there. Nothing that edits can be used during capture.
     */
    private void updateActions() {
        boolean binding = tab != Tab.AVAILABLE;
        unbind.visible = binding;
        restore.visible = binding;
        change.visible = binding;
        bind.visible = !binding;
        Rect undoBounds = layout.footerAction(binding ? 3 : 2);
        undo.setPosition(undoBounds.x(), undoBounds.y());
        undo.active = !history.isEmpty() && !capturing;
        target.visible = !binding;
        target.setMessage(selected == null ? label("choose_action") : Component.literal(selected.action()));
        // Review shows for a selection with conflicts or shared keys, and stays while review mode
        // is on so it can be left again.
        review.visible = binding && selected != null && (!registry.conflicts(selected).isEmpty() || !registry.shared(selected).isEmpty() || reviewFor != null);
        review.setMessage(label(reviewFor == null ? "review" : "show_all_bindings"));
        change.setMessage(label(editingSlot == 0 ? "change" : "change_secondary"));
        change.textSize = width < 650 ? editingSlot == 1 ? 7 : 8 : 0.0f;
        change.active = selected != null && !capturing;
        // For the primary slot restore needs a non-default key, and for the secondary slot it
        // needs an existing secondary binding. Restoring a secondary binding clears it.
        restore.active = selected != null && (editingSlot == 0 ? !selected.mapping().isDefault() : SecondaryBindings.has(selected.mapping())) && !capturing;
        unbind.active = selected != null && !SecondaryBindings.binding(selected.mapping(), editingSlot).unbound() && !capturing;
        bind.active = selected != null && selectedInput != null && available(selectedInput);
        bind.setMessage(selectedInput == null ? label("bind") : label("bind_key", selectedInput.getDisplayName().getString()));
    }

    /**
     * Toggles review mode. Leaving it always returns to the ALL tab. Entering it clears every
     * filter and the mod popup, then shows the selected entry with its conflicts and shared
     * entries. accepts returns before its tab check in review mode, so choosing CONFLICTS or ALL
     * here only changes which tab looks selected.
     */
    private void review() {
        if (reviewFor != null) {
            reviewFor = null;
            tab = Tab.ALL;
            scroll.setOffset(0);
            rebuildView();
            return;
        }
        if (selected == null) {
            return;
        }
        category = "";
        mod = "";
        query = "";
        modQuery = "";
        search.setValue("");
        modSearch.setValue("");
        modOpen = false;
        removePopup();
        // Set directly because rebuildPopup, which normally updates this label, is not called
        // here.
        modButton.setMessage(label("all_mods"));
        reviewFor = selected;
        tab = registry.conflicts(selected).isEmpty() ? Tab.ALL : Tab.CONFLICTS;
        feedback = Component.empty();
        scroll.setOffset(0);
        // Clearing mod changes the category list, so it is rebuilt along with the table.
        rebuildCategories();
        rebuildView();
    }

    /**
     * Does nothing without a selected action. Otherwise it forgets any held modifier, drops widget
     * focus and asks for the new key for the current slot.
     */
    private void startCapture() {
        if (selected == null) {
            return;
        }
        capturing = true;
        heldModifier = InputConstants.UNKNOWN;
        capturedModifier = KeyModifier.NONE;
        clearFocus();
        feedback(SageLine.Prefix.QUESTION, "capture_slot", selected.action(), label(editingSlot == 0 ? "primary" : "secondary").getString());
        updateActions();
    }

    /**
     * Keeps the prefixed message in feedback, which decides whether feedback shows at all, and
     * passes the prefix and message separately to feedbackLine, which render draws.
     */
    private void feedback(SageLine.Prefix prefix, String key, Object... args) {
        Component message = label(key, args);
        feedback = prefix.text().copy().append(" ").append(message);
        feedbackLine.setContext(prefix, message);
    }

    /**
     * Writes a binding into the selected action's current slot and returns whether it was stored.
     * The old value is read before writing, and it goes onto the undo stack only after the write
     * succeeds. If the write fails, capture stays on and the history is unchanged.
     */
    private boolean apply(InputConstants.Key input, KeyModifier modifier) {
        if (selected == null) {
            return false;
        }
        BindingChange previous = remember(selected.mapping(), input, modifier);
        if (!set(selected.mapping(), editingSlot, input, modifier)) {
            feedback(SageLine.Prefix.QUESTION, "save_failed");
            return false;
        }
        if (previous != null) {
            history.push(previous);
        }
        // Rebuilds KeyMapping's key lookup so the new binding takes effect, then saves the options
        // so it persists.
        KeyMapping.resetMapping();
        options.save();
        capturing = false;
        feedback(SageLine.Prefix.CONFIRMED, "saved", selected.action(), selected.keyLabel(editingSlot));
        // Refreshing the registry updates statuses and tab counts before the table is rebuilt.
        registry.refresh();
        rebuildView();
        return true;
    }

    /**
     * The primary slot goes back to the mapping's default key and modifier. The secondary slot is
     * cleared. The saved feedback from apply is then replaced with a restored message.
     */
    private void restore() {
        if (selected == null) {
            return;
        }
        if (!apply(editingSlot == 0 ? selected.mapping().getDefaultKey() : InputConstants.UNKNOWN, editingSlot == 0 ? selected.mapping().getDefaultKeyModifier() : KeyModifier.NONE)) {
            return;
        }
        feedback(SageLine.Prefix.CONFIRMED, "restored", selected.action());
        rebuildView();
    }

    /**
     * Returns null when the slot already holds this key and modifier, so a write that changes
     * nothing adds no undo step.
     */
    private BindingChange remember(KeyMapping mapping, InputConstants.Key input, KeyModifier modifier) {
        SecondaryBindings.Binding before = SecondaryBindings.binding(mapping, editingSlot);
        return before.key().equals(input) && before.modifier() == modifier
                ? null
                : new BindingChange(mapping, editingSlot, before.key(), before.modifier());
    }

    /**
     * The secondary slot goes through SecondaryBindings, whose result can be false. The primary
     * slot uses KeyMapping's own modifier-aware setter and always reports success.
     */
    private boolean set(KeyMapping mapping, int slot, InputConstants.Key input, KeyModifier modifier) {
        if (slot == 1) {
            return SecondaryBindings.set(mapping, new SecondaryBindings.Binding(input, modifier));
        }
        mapping.setKeyModifierAndCode(modifier, input);
        return true;
    }

    /**
     * Reverts the latest change. The step is peeked and popped only after a successful write, so a
     * failed undo stays on the stack. After the refresh, the selection is found again by mapping
     * identity and is null if no entry wraps that mapping any more.
     */
    private void undo() {
        if (capturing || history.isEmpty()) {
            return;
        }
        BindingChange change = history.peek();
        if (!set(change.mapping(), change.slot(), change.key(), change.modifier())) {
            feedback(SageLine.Prefix.QUESTION, "save_failed");
            return;
        }
        history.pop();
        // The editor switches to the slot that was reverted, so the footer buttons act on it.
        editingSlot = change.slot();
        KeyMapping.resetMapping();
        options.save();
        registry.refresh();
        selected = registry.entries().stream()
                .filter(item -> item.mapping() == change.mapping())
                .findFirst()
                .orElse(null);
        feedback(SageLine.Prefix.CONFIRMED, "undone", change.mapping().getDisplayName().getString());
        rebuildView();
    }

    @Override
    public void tick() {
        // If the interface is turned off in the config, the vanilla key binds screen takes over
        // with the same parent and options.
        if (!InterfaceClientConfig.enabled()) {
            minecraft.setScreen(new KeyBindsScreen(parent, options));
            return;
        }
        // Polls the registry each tick and rebuilds only when it reports a change.
        if (registry.refreshIfChanged()) {
            rebuildView();
        }
    }

    @Override
    public void onClose() {
        options.save();
        minecraft.setScreen(parent);
    }

    /**
     * render paints its own backdrop before calling super.render, so this is left empty and the
     * default background is not drawn over it.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // During capture Escape unbinds the slot. A modifier key is only remembered and the
        // capture continues. Any other key is bound together with the held modifier. For example,
        // Ctrl then K binds K with CONTROL.
        if (capturing) {
            if (keyCode == InputConstants.KEY_ESCAPE) {
                apply(InputConstants.UNKNOWN, KeyModifier.NONE);
                return true;
            }
            InputConstants.Key captured = InputConstants.getKey(keyCode, scanCode);
            if (KeyModifier.isKeyCodeModifier(captured)) {
                heldModifier = captured;
                return true;
            }
            capturedModifier = heldModifier.equals(InputConstants.UNKNOWN) ? KeyModifier.NONE : KeyModifier.getKeyModifier(heldModifier);
            apply(captured, capturedModifier);
            return true;
        }
        // Escape first closes the mod popup, then cancels target choosing, then clears or leaves a
        // focused search field. Only when none of these apply does it reach the default screen
        // handling.
        if (keyCode == InputConstants.KEY_ESCAPE && modOpen) {
            modOpen = false;
            removePopup();
            clearFocus();
            return true;
        }
        if (keyCode == InputConstants.KEY_ESCAPE && choosingTarget) {
            choosingTarget = false;
            tab = Tab.AVAILABLE;
            feedback = Component.empty();
            scroll.setOffset(0);
            rebuildView();
            return true;
        }
        if (keyCode == InputConstants.KEY_ESCAPE && (search.isFocused() || modSearch.isFocused())) {
            SearchField field = search.isFocused() ? search : modSearch;
            // The first Escape empties a field that has text, and a second Escape on the empty
            // field drops focus.
            if (field.getValue().isEmpty()) {
                clearFocus();
            } else {
                field.setValue("");
            }
            return true;
        }
        if (keyCode == InputConstants.KEY_F && hasControlDown()) {
            setFocused(search);
            search.setFocused(true);
            return true;
        }
        // Delete unbinds the current slot only when it is pressed with no modifiers, with a
        // selection on a binding tab and nothing else open or focused.
        if (keyCode == InputConstants.KEY_DELETE && modifiers == 0 && selected != null && tab != Tab.AVAILABLE && !modOpen && !choosingTarget && !search.isFocused() && !modSearch.isFocused()) {
            apply(InputConstants.UNKNOWN, KeyModifier.NONE);
            return true;
        }
        if (!search.isFocused() && !modSearch.isFocused() && (keyCode == InputConstants.KEY_PAGEUP || keyCode == InputConstants.KEY_PAGEDOWN || keyCode == InputConstants.KEY_HOME || keyCode == InputConstants.KEY_END)) {
            // Home goes to the top and End to the last offset. Page keys move by one page of table
            // rows. For example, offset 10 with 12 visible rows asks for 22 on PageDown.
            scroll.setOffset(keyCode == InputConstants.KEY_HOME ? 0 : keyCode == InputConstants.KEY_END ? scroll.maxOffset() : scroll.offset() + (keyCode == InputConstants.KEY_PAGEDOWN ? 1 : -1) * layout.visibleRows());
            rebuildView();
            return true;
        }
        boolean handled = super.keyPressed(keyCode, scanCode, modifiers);
        // A widget action may have rebuilt the view and removed the focused widget, so a focus
        // that is no longer among the children is cleared.
        if (getFocused() != null && !children().contains(getFocused())) {
            clearFocus();
        }
        return handled;
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        // Releasing the held modifier without pressing another key binds the modifier key itself,
        // with no modifier. For example, pressing and releasing Left Shift binds Left Shift.
        if (capturing && !heldModifier.equals(InputConstants.UNKNOWN) && heldModifier.equals(InputConstants.getKey(keyCode, scanCode))) {
            apply(heldModifier, KeyModifier.NONE);
            return true;
        }
        return super.keyReleased(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Any click during capture, even on a button, becomes a mouse-button binding with the held
        // modifier.
        if (capturing) {
            apply(InputConstants.Type.MOUSE.getOrCreate(button), heldModifier.equals(InputConstants.UNKNOWN) ? KeyModifier.NONE : KeyModifier.getKeyModifier(heldModifier));
            return true;
        }
        // Clicks inside the open popup are consumed even when they miss every row, so widgets
        // underneath never get them.
        if (modOpen && popup.contains(mouseX, mouseY)) {
            if (modScroll.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
            // Iterates over a copy, because a row's action closes the popup and empties
            // popupWidgets in the middle of the loop.
            for (SettingsButton option : List.copyOf(popupWidgets)) {
                if (option.mouseClicked(mouseX, mouseY, button)) {
                    setFocused(modSearch);
                    return true;
                }
            }
            return true;
        }
        // A click outside the popup, its search field and its button closes the popup and then is
        // handled normally.
        if (modOpen && !layout.modSearch().contains(mouseX, mouseY) && !layout.modButton().contains(mouseX, mouseY)) {
            modOpen = false;
            removePopup();
        }
        // A left click on the action column header toggles the sort, using the same header
        // rectangle that render draws.
        if (button == 0 && tab != Tab.AVAILABLE && layout.bindingColumn(new Rect(layout.table().x(), layout.table().y(), layout.table().w() - 7, layout.rowHeight()), 0).contains(mouseX, mouseY)) {
            sort.onPress();
            return true;
        }
        if (scroll.mouseClicked(mouseX, mouseY, button)) {
            rebuildView();
            return true;
        }
        if (categoryScroll.mouseClicked(mouseX, mouseY, button)) {
            rebuildCategories();
            return true;
        }
        boolean handled = super.mouseClicked(mouseX, mouseY, button);
        if (getFocused() != null && !children().contains(getFocused())) {
            clearFocus();
        }
        return handled;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double xAmount, double yAmount) {
        // During capture a vertical wheel step is bound through WheelBindings with the held
        // modifier. Horizontal-only scrolling is consumed without binding anything.
        if (capturing) {
            if (yAmount != 0) {
                apply(WheelBindings.key(yAmount), heldModifier.equals(InputConstants.UNKNOWN) ? KeyModifier.NONE : KeyModifier.getKeyModifier(heldModifier));
            }
            return true;
        }
        // The wheel scrolls whichever list is under the pointer, checking the popup first, then
        // the categories, then the table, and rebuilds that list.
        if (modOpen && popup.contains(mouseX, mouseY)) {
            modScroll.scroll(yAmount, 3);
            rebuildPopup();
            return true;
        }
        if (layout.categoryArea().contains(mouseX, mouseY)) {
            categoryScroll.scroll(yAmount, 3);
            rebuildCategories();
            return true;
        }
        if (layout.table().contains(mouseX, mouseY)) {
            scroll.scroll(yAmount, 3);
            rebuildView();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, xAmount, yAmount);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // A drag goes to the first scrollbar that reports it is dragging, and only that list is
        // rebuilt.
        if (modScroll.mouseDragged(mouseX, mouseY)) {
            rebuildPopup();
            return true;
        }
        if (scroll.mouseDragged(mouseX, mouseY)) {
            rebuildView();
            return true;
        }
        if (categoryScroll.mouseDragged(mouseX, mouseY)) {
            rebuildCategories();
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The non-short-circuit | makes every scrollbar receive the release and end its drag. The
        // screen's own handling runs only if none of them used it.
        return scroll.mouseReleased() | categoryScroll.mouseReleased() | modScroll.mouseReleased() || super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * Chooses the details panel text. Feedback comes first. On AVAILABLE it shows the chosen
     * input's status and target action. On the binding tabs it lists conflicting entries, or
     * shared ones if there are none, and otherwise the action, owner and category.
     */
    private Component selectedDetails() {
        if (!feedback.getString().isEmpty()) {
            return feedback;
        }
        if (tab == Tab.AVAILABLE) {
            if (selectedInput == null) {
                return label("select_key");
            }
            String status = reserved(selectedInput) ? "reserved" : available(selectedInput) ? "available" : "assigned";
            return selectedInput.getDisplayName().copy().append(" - ").append(label(status)).append(selected == null ? "" : " / " + selected.action());
        }
        if (selected == null) {
            return label("select_action");
        }
        // Conflicts take priority, and shared entries are listed only when there are no conflicts.
        List<BindingRegistry.Entry> shared = registry.conflicts(selected);
        if (shared.isEmpty()) {
            shared = registry.shared(selected);
        }
        if (shared.isEmpty()) {
            return Component.literal(selected.action() + " / " + selected.owner().label() + " / " + selected.category());
        }
        return label("shared_with", selected.keyLabel(), String.join(", ", shared.stream()
                .map(item -> item.action() + " (" + item.owner().label() + ")")
                .toList()));
    }

    /**
     * Draws the backdrop and headings, then the table or key picker, then the details panel and
     * scrollbars, then the widgets through super.render, and the mod popup last.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        SettingsTableSkin.backdrop(graphics, width, height);
        SettingsTableSkin.seal(graphics, new Rect(layout.margin(), 6, 21, 23));
        SettingsTableSkin.title(graphics, title, layout.header());
        SettingsTableSkin.text(graphics, label("categories"), new Rect(layout.sidebar().x(), layout.sidebar().y() + 24, layout.sidebar().w(), 15), Palette.BLUE_SILVER, false);
        SettingsTableSkin.text(graphics, label("mod_filter"), new Rect(layout.sidebar().x(), layout.modSearch().y() - 17, layout.sidebar().w(), 15), Palette.BLUE_SILVER, false);
        SettingsTableSkin.panel(graphics, layout.table());
        if (tab != Tab.AVAILABLE) {
            String[] headers = {"action", "mod", "primary", "secondary", "status"};
            for (int column = 0; column < headers.length; column++) {
                // Uses the same header rectangle that mouseClicked tests for the sort toggle.
                SettingsTableSkin.text(graphics, label(headers[column]), layout.bindingColumn(new Rect(layout.table().x(), layout.table().y(), layout.table().w() - 7, layout.rowHeight()), column), Palette.BLUE_SILVER, false);
            }
            if (visible.isEmpty()) {
                SettingsTableSkin.text(graphics, label("no_results"), layout.body().inset(6), Palette.BLUE_SILVER, true);
            }
        } else {
            int topH = layout.rowHeight();
            int buttonY = layout.table().y() + topH + 7;
            SettingsTableSkin.text(graphics, label("available_keys"), new Rect(layout.table().x() + 7, layout.table().y(), layout.table().w() / 2, topH + 3), Palette.WARM_IVORY, false);
            SettingsTableSkin.text(graphics, label("global_availability"), new Rect(layout.table().x() + 6, buttonY + 21, layout.table().w() - 12, 12), Palette.BLUE_SILVER, false);
            if (!diagramView) {
                String[] headers = {"key", "modifier_short", "assignments", "status"};
                for (int column = 0; column < headers.length; column++) {
                    SettingsTableSkin.text(graphics, label(headers[column]), layout.column(new Rect(keyArea.x(), keyArea.y() - topH, keyArea.w(), topH), column), Palette.BLUE_SILVER, false);
                }
                if (inputs.isEmpty()) {
                    SettingsTableSkin.text(graphics, label("no_available"), keyArea.inset(6), Palette.BLUE_SILVER, true);
                }
            } else {
                // The scrolled keyboard board can extend past keyArea, so drawing is clipped to
                // it. finally turns the clip off even if drawing throws.
                graphics.enableScissor(keyArea.x(), keyArea.y(), keyArea.right(), keyArea.bottom());
                try {
                    if (mouseKeys) {
                        InputDeviceSkin.mouse(graphics, deviceArea);
                    } else {
                        InputDeviceSkin.keyboard(graphics, deviceArea, compactKeyboard);
                    }
                } finally {
                    graphics.disableScissor();
                }
                SettingsTableSkin.text(graphics, label("key_legend"), new Rect(layout.table().x() + 5, layout.table().bottom() - 18, layout.table().w() - 10, 16), Palette.BLUE_SILVER, false);
            }
        }
        SettingsTableSkin.panel(graphics, layout.details());
        Component details = selectedDetails();
        // Leaves 84 px on the right for the review button when it is visible.
        Rect detailsText = layout.details().inset(6, 0, review.visible ? 84 : 6, 0);
        if (!feedback.getString().isEmpty()) {
            SettingsTableSkin.statement(graphics, feedbackLine, detailsText);
        } else {
            SettingsTableSkin.text(graphics, details, detailsText, Palette.BLUE_SILVER, false);
        }
        // Hovering the details panel shows its full text as a tooltip, since the panel line may be
        // too short for it.
        if (layout.details().contains(mouseX, mouseY) && !details.getString().isEmpty()) {
            setTooltipForNextRenderPass(details);
        }
        SettingsTableSkin.scrollbar(graphics, scroll);
        SettingsTableSkin.scrollbar(graphics, categoryScroll);
        super.render(graphics, mouseX, mouseY, partialTick);
        // The mod popup is drawn last and lifted above the other widgets.
        if (modOpen) {
            // The pose is pushed and popped inside try/finally so the depth shift cannot leak into
            // later drawing.
            graphics.pose().pushPose();
            try {
                graphics.pose().translate(0.0f, 0.0f, 200.0f);
                SettingsTableSkin.panel(graphics, popup);
                for (SettingsButton option : popupWidgets) {
                    option.render(graphics, mouseX, mouseY, partialTick);
                }
                SettingsTableSkin.scrollbar(graphics, modScroll);
                // With no matching owners, the popup shows a single no-mods line instead of rows.
                if (popupWidgets.isEmpty()) {
                    SettingsTableSkin.text(graphics, label("no_mods"), popup.inset(4), Palette.BLUE_SILVER, true);
                }
            } finally {
                graphics.pose().popPose();
            }
        }
    }
}

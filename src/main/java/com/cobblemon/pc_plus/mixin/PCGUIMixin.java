/*
 * Extends Cobblemon's PCGUI with list-view, sort and favorite state, exposed through
 * ScrollViewHolder, and with a FilterController that owns the terminal, the catalog and their
 * controls. Each run of method_25426 ends by building the filter controls, the favorite star and
 * the list header, and only then the storage slots. Mouse coordinates for method_25394,
 * method_25402, method_25403 and method_25401 are mapped from screen space into the scaled
 * internal layout. The HEAD injections then offer each click, drag, key or scroll first to the
 * catalog, then to the terminal, then to the list view, and the first one that accepts it consumes
 * it. Anything left over reaches PCGUI's own handling.
 */
package com.cobblemon.pc_plus.mixin;

import com.cobblemon.mod.common.client.gui.pc.BoxNameWidget;
import com.cobblemon.mod.common.client.gui.pc.NavigationButton;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.client.gui.summary.widgets.ModelWidget;
import com.cobblemon.pc_plus.Config;
import com.cobblemon.pc_plus.client.PcScale;
import com.cobblemon.pc_plus.client.ScrollViewHolder;
import com.cobblemon.pc_plus.client.favorites.FavoriteStarWidget;
import com.cobblemon.pc_plus.client.filter.DropdownWidget;
import com.cobblemon.pc_plus.client.filter.FilterController;
import com.cobblemon.pc_plus.client.filter.PanelButtonWidget;
import com.cobblemon.pc_plus.client.scroll.ScrollHeaderWidget;
import com.cobblemon.pc_plus.client.scroll.ScrollViewIntegration;
import com.cobblemon.pc_plus.client.sort.PokemonSortMode;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds the list (scroll) view, the filter terminal, favorites and screen scaling to Cobblemon's PCGUI.
 */
@Mixin(PCGUI.class)
public abstract class PCGUIMixin extends class_437 implements ScrollViewHolder {

    /**
     * Set from Config.DEFAULT_VIEW each time method_25426 runs. The render and input hooks below
     * read it to switch between grid and list behaviour.
     */
    @Unique private boolean cobblemonpcplus$scrollViewActive;
    /**
     * List-view row offset. It is reset to 0 on every method_25426 run, so the list always starts
     * at its first row after init.
     */
    @Unique private int cobblemonpcplus$scrollRow;
    @Unique private boolean cobblemonpcplus$favoriteMode;

    /**
     * Exists only so the class compiles as a subclass of class_437. Mixin does not merge this
     * constructor into PCGUI.
     */
    private PCGUIMixin(class_2561 title) { super(title); }

    @Override public boolean isScrollViewActive() { return cobblemonpcplus$scrollViewActive; }
    @Override public void setScrollViewActive(boolean active) { this.cobblemonpcplus$scrollViewActive = active; }
    @Override public int getScrollRow() { return cobblemonpcplus$scrollRow; }
    @Override public void setScrollRow(int row) { this.cobblemonpcplus$scrollRow = row; }
    /**
     * Init does not reset favorite mode, so it keeps its value when method_25426 runs again on the
     * same screen.
     */
    @Override public boolean isFavoriteMode() { return cobblemonpcplus$favoriteMode; }
    @Override public void setFavoriteMode(boolean favoriteMode) { this.cobblemonpcplus$favoriteMode = favoriteMode; }
    /**
     * The filter is null until method_25426 has run, so a change reported before that is dropped.
     */
    @Override public void onFavoritesChanged() { if (cobblemonpcplus$filter != null) { cobblemonpcplus$filter.onFavoritesChanged(); } }

    /**
     * Starts as DEFAULT, ascending, with favorites not first. Unlike the view mode and scroll row,
     * init does not reset these three fields.
     */
    @Unique private PokemonSortMode cobblemonpcplus$sortMode = PokemonSortMode.DEFAULT.INSTANCE;
    @Unique private boolean cobblemonpcplus$sortDescending;
    @Unique private boolean cobblemonpcplus$favoritesFirst;
    @Unique private FilterController cobblemonpcplus$filter;
    @Unique private FavoriteStarWidget cobblemonpcplus$favoriteStar;
    /**
     * Gives the render hooks write access to PCGUI's modelWidget field, so they can hide it and
     * put it back.
     */
    @Shadow private ModelWidget modelWidget;
    /**
     * Non-null only between the HEAD and RETURN hooks of a single method_25394 call.
     */
    @Unique private ModelWidget cobblemonpcplus$stashedModel;
    /**
     * Stays null if init finds no BoxNameWidget, which is why the render hook checks it before
     * use.
     */
    @Unique private ScrollHeaderWidget cobblemonpcplus$listHeader;

    @Override public PokemonSortMode getSortMode() { return cobblemonpcplus$sortMode; }
    @Override public void setSortMode(PokemonSortMode mode) { this.cobblemonpcplus$sortMode = mode; }
    @Override public boolean isSortDescending() { return cobblemonpcplus$sortDescending; }
    @Override public void setSortDescending(boolean descending) { this.cobblemonpcplus$sortDescending = descending; }
    @Override public boolean isFavoritesFirst() { return cobblemonpcplus$favoritesFirst; }
    @Override public void setFavoritesFirst(boolean favoritesFirst) { this.cobblemonpcplus$favoritesFirst = favoritesFirst; }

    @Override
    public void renderCatalogOverlay(class_332 context, int rawMouseX, int rawMouseY, float delta) {
        if (cobblemonpcplus$filter != null) {
            cobblemonpcplus$filter.renderCatalog(context, rawMouseX, rawMouseY, delta);
        }
    }

    @Override
    public void renderTerminalOnTop(class_332 context, int rawMouseX, int rawMouseY, float delta) {
        if (cobblemonpcplus$filter == null) {
            return;
        }
        // The terminal is drawn inside ScreenMixin's scaled pass, so the raw screen mouse is
        // mapped into internal space, the same space its click handlers receive.
        cobblemonpcplus$filter.renderOnTop(context, (int) cobblemonpcplus$toInternalX(rawMouseX),
                (int) cobblemonpcplus$toInternalY(rawMouseY), delta);
    }

    @Inject(method = "method_25426()V", at = @At("TAIL"))
    private void cobblemonpcplus$onPcInit(CallbackInfo ci) {
        // A mixin class cannot be referred to as PCGUI directly, so this is cast through Object.
        PCGUI self = (PCGUI) (Object) this;
        cobblemonpcplus$scrollViewActive = Config.DEFAULT_VIEW.get() == Config.ViewMode.LIST_VIEW;
        cobblemonpcplus$scrollRow = 0;
        this.method_37063(ScrollViewIntegration.createScrollWidget(self));
        // A new FilterController is made on every init, and each control it exposes is passed to
        // method_37063 here.
        cobblemonpcplus$filter = new FilterController(self);
        this.method_37063(cobblemonpcplus$filter.getPanel());
        this.method_37063(cobblemonpcplus$filter.getFavoriteToggle());
        this.method_37063(cobblemonpcplus$filter.getViewToggle());
        this.method_37063(cobblemonpcplus$filter.getResetButton());
        this.method_37063(cobblemonpcplus$filter.getCatalogButton());
        this.method_37063(cobblemonpcplus$filter.getMinimizeButton());
        this.method_37063(cobblemonpcplus$filter.getMaximizeButton());
        this.method_37063(cobblemonpcplus$filter.getFilterLabel());
        this.method_37063(cobblemonpcplus$filter.getSortLabel());
        for (PanelButtonWidget sortControl : cobblemonpcplus$filter.getSortControls()) {
            this.method_37063(sortControl);
        }
        for (DropdownWidget dropdown : cobblemonpcplus$filter.getDropdowns()) {
            this.method_37063(dropdown);
        }
        // Integer centering. For example, with field_22789 = 450 and field_22790 = 305, baseX = 50
        // and baseY = 50, which puts the 13-sized star at (50 + 57, 50 + 29) = (107, 79).
        int baseX = (this.field_22789 - 349) / 2;
        int baseY = (this.field_22790 - 205) / 2;
        cobblemonpcplus$favoriteStar = new FavoriteStarWidget(baseX + 6 + 66 - 15, baseY + 29, 13, self);
        this.method_37063(cobblemonpcplus$favoriteStar);
        // Only the first BoxNameWidget is used. The header's x is method_46426 plus half of
        // method_25368 (for example 100 + 80 / 2 = 140), and its y is method_46427 plus 3.
        for (class_364 child : this.method_25396()) {
            if (child instanceof BoxNameWidget) {
                class_339 boxName = (class_339) child;
                cobblemonpcplus$listHeader = new ScrollHeaderWidget(
                        boxName.method_46426() + boxName.method_25368() / 2,
                        boxName.method_46427() + 3);
                this.method_37063(cobblemonpcplus$listHeader);
                break;
            }
        }
        // Set up after our additions so the storage slots are created last.
        self.getStorage().setupStorageSlots();
    }

    @Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("HEAD"))
    private void cobblemonpcplus$hideBoxNavInScrollView(class_332 context, int mouseX, int mouseY,
                                                        float delta, CallbackInfo ci) {
        // Runs before every PCGUI render. NavigationButton and BoxNameWidget instances get
        // field_22764 = true in grid view and false in list view, and the list header gets the
        // opposite value.
        boolean boxVisible = !cobblemonpcplus$scrollViewActive;
        for (class_364 child : this.method_25396()) {
            if (child instanceof NavigationButton || child instanceof BoxNameWidget) {
                ((class_339) child).field_22764 = boxVisible;
            }
        }
        if (cobblemonpcplus$listHeader != null) {
            cobblemonpcplus$listHeader.field_22764 = cobblemonpcplus$scrollViewActive;
        }
        // While the portrait menu is open, modelWidget is nulled for the rest of PCGUI's render,
        // so that render sees no model widget. The RETURN hook puts it back.
        if (cobblemonpcplus$filter != null && cobblemonpcplus$filter.isPortraitMenuOpen()) {
            cobblemonpcplus$stashedModel = modelWidget;
            modelWidget = null;
        }
    }

    @Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("RETURN"))
    private void cobblemonpcplus$restorePreviewModel(class_332 context, int mouseX, int mouseY,
                                                     float delta, CallbackInfo ci) {
        // Restores only when something was stashed, so a render with the portrait menu closed
        // leaves modelWidget untouched.
        if (cobblemonpcplus$stashedModel != null) {
            modelWidget = cobblemonpcplus$stashedModel;
            cobblemonpcplus$stashedModel = null;
        }
    }

    /**
     * Recomputes the factor from the current field_22789 and field_22790 on every call, so a
     * resized screen takes effect at once. At factor 1.0 the value passes through unchanged.
     * Otherwise it is mapped about the same centers ScreenMixin uses for its render transform,
     * where X uses field_22789 / 2 on both sides.
     */
    @Unique private double cobblemonpcplus$toInternalX(double x) {
        float f = PcScale.factor(this.field_22789, this.field_22790);
        return f == 1.0f ? x : PcScale.toInternal(x, this.field_22789 / 2.0, this.field_22789 / 2.0, f);
    }

    /**
     * Unlike X, the source center is PcScale.contentCenterY while the destination center is
     * field_22790 / 2.
     */
    @Unique private double cobblemonpcplus$toInternalY(double y) {
        float f = PcScale.factor(this.field_22789, this.field_22790);
        return f == 1.0f ? y : PcScale.toInternal(y, PcScale.contentCenterY(this.field_22790), this.field_22790 / 2.0, f);
    }

    /**
     * The inverse direction of the toInternal helpers. It hands the catalog screen-space
     * coordinates, since the catalog is drawn at the end of the screen render, outside the scaled
     * pass.
     */
    @Unique private double cobblemonpcplus$toScreenX(double x) {
        float f = PcScale.factor(this.field_22789, this.field_22790);
        return f == 1.0f ? x : PcScale.toScreen(x, this.field_22789 / 2.0, this.field_22789 / 2.0, f);
    }

    @Unique private double cobblemonpcplus$toScreenY(double y) {
        float f = PcScale.factor(this.field_22789, this.field_22790);
        return f == 1.0f ? y : PcScale.toScreen(y, PcScale.contentCenterY(this.field_22790), this.field_22790 / 2.0, f);
    }

    /**
     * Raw X of the current method_25394 call, stored by the X handler. The Y handler only sees Y,
     * so it uses this to test the catalog bounds with both raw coordinates.
     */
    @Unique private double cobblemonpcplus$lastRawRenderMouseX;

    /** Maps the raw screen mouse into the PC's internal layout space for rendering. */
    @ModifyVariable(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int cobblemonpcplus$scaleRenderMouseX(int mouseX) {
        cobblemonpcplus$lastRawRenderMouseX = mouseX;
        return (int) cobblemonpcplus$toInternalX(mouseX);
    }

    @ModifyVariable(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private int cobblemonpcplus$scaleRenderMouseY(int mouseY) {
        // The catalog test uses raw screen coordinates, which match the catalog's unscaled
        // drawing. X is still mapped as usual; only Y is pushed away.
        if (cobblemonpcplus$filter != null
                && cobblemonpcplus$filter.catalogContains(cobblemonpcplus$lastRawRenderMouseX, mouseY)) {
            // Move the mouse far off-screen while it is over the catalog so nothing beneath it
            // shows a hover state.
            return -100_000;
        }
        return (int) cobblemonpcplus$toInternalY(mouseY);
    }

    /** Maps clicks from screen space into the PC's internal layout space. */
    @ModifyVariable(method = "method_25402(DDI)Z", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private double cobblemonpcplus$scaleClickX(double x) { return cobblemonpcplus$toInternalX(x); }

    @ModifyVariable(method = "method_25402(DDI)Z", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private double cobblemonpcplus$scaleClickY(double y) { return cobblemonpcplus$toInternalY(y); }

    /**
     * Drags and scrolls are mapped the same way as clicks, so the terminal's resize, drag and
     * scroll checks work in the same internal space.
     */
    @ModifyVariable(method = "method_25403(DDIDD)Z", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private double cobblemonpcplus$scaleDragX(double x) { return cobblemonpcplus$toInternalX(x); }

    @ModifyVariable(method = "method_25403(DDIDD)Z", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private double cobblemonpcplus$scaleDragY(double y) { return cobblemonpcplus$toInternalY(y); }

    @ModifyVariable(method = "method_25401(DDDD)Z", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private double cobblemonpcplus$scaleScrollX(double x) { return cobblemonpcplus$toInternalX(x); }

    @ModifyVariable(method = "method_25401(DDDD)Z", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private double cobblemonpcplus$scaleScrollY(double y) { return cobblemonpcplus$toInternalY(y); }

    @Inject(method = "method_25402(DDI)Z", at = @At("HEAD"), cancellable = true)
    private void cobblemonpcplus$filterMenuClick(double mouseX, double mouseY, int button,
                                                 CallbackInfoReturnable<Boolean> cir) {
        // Before init there is no filter, and the click reaches PCGUI unchanged.
        if (cobblemonpcplus$filter == null) {
            return;
        }
        // A new click ends any terminal resize or drag still in progress.
        cobblemonpcplus$filter.endGestures();
        // The open catalog gets first pick, in screen coordinates. A click it handles never
        // reaches the terminal or PCGUI.
        if (cobblemonpcplus$filter.isCatalogOpen()
                && cobblemonpcplus$filter.catalogMouseClicked(
                        cobblemonpcplus$toScreenX(mouseX), cobblemonpcplus$toScreenY(mouseY), button)) {
            cobblemonpcplus$takePress(cir);
            return;
        }
        // Buttons other than 0 start no terminal action. They are swallowed only inside the
        // terminal, so they cannot reach widgets beneath it; everywhere else they pass on to
        // PCGUI.
        if (button != 0) {
            if (cobblemonpcplus$filter.isWithinTerminal(mouseX, mouseY)) {
                cobblemonpcplus$takePress(cir);
            }
            return;
        }
        // handleClickWhileOpen, beginTerminalResize, beginTerminalDrag and terminalMouseClicked
        // are tried in that order, and the first that returns true consumes the press, so one
        // press never starts both a resize and a drag. If none accepts, PCGUI handles the click.
        if (cobblemonpcplus$filter.handleClickWhileOpen(mouseX, mouseY)) {
            cobblemonpcplus$takePress(cir);
        } else if (cobblemonpcplus$filter.beginTerminalResize(mouseX, mouseY, button)) {
            cobblemonpcplus$takePress(cir);
        } else if (cobblemonpcplus$filter.beginTerminalDrag(mouseX, mouseY, button)) {
            cobblemonpcplus$takePress(cir);
        } else if (cobblemonpcplus$filter.terminalMouseClicked(mouseX, mouseY, button)) {
            cobblemonpcplus$takePress(cir);
        }
    }

    /**
     * A press the terminal or the catalog takes also clears the screen's focus, as a press on
     * another widget would, so typed characters no longer reach the PC's search field.
     */
    @Unique private void cobblemonpcplus$takePress(CallbackInfoReturnable<Boolean> cir) {
        this.method_25395(null);
        cir.setReturnValue(true);
    }

    @Inject(method = "method_25403(DDIDD)Z", at = @At("HEAD"), cancellable = true)
    private void cobblemonpcplus$terminalDrag(double mouseX, double mouseY, int button, double dragX,
                                              double dragY, CallbackInfoReturnable<Boolean> cir) {
        if (cobblemonpcplus$filter == null) {
            return;
        }
        // Same priority as for clicks: catalog first in screen space, then the dropdown, the
        // resize and the drag updates. A consumed drag, unlike a press, leaves focus unchanged.
        if (cobblemonpcplus$filter.isCatalogOpen()
                && cobblemonpcplus$filter.catalogMouseDragged(
                        cobblemonpcplus$toScreenX(mouseX), cobblemonpcplus$toScreenY(mouseY))) {
            cir.setReturnValue(true);
            return;
        }
        if (cobblemonpcplus$filter.terminalDropdownDragged(mouseX, mouseY, button)) {
            cir.setReturnValue(true);
        } else if (cobblemonpcplus$filter.updateTerminalResize(mouseX, mouseY, button)) {
            cir.setReturnValue(true);
        } else if (cobblemonpcplus$filter.updateTerminalDrag(mouseX, mouseY, button)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_25404(III)Z", at = @At("HEAD"), cancellable = true)
    private void cobblemonpcplus$catalogEscape(int keyCode, int scanCode, int modifiers,
                                               CallbackInfoReturnable<Boolean> cir) {
        // Consumes Escape only when it actually closed an open catalog. Otherwise the key
        // continues to the other method_25404 hooks and to PCGUI.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE
                && cobblemonpcplus$filter != null
                && cobblemonpcplus$filter.closeCatalogIfOpen()) {
            cir.setReturnValue(true);
        }
    }

    // Give key presses to the open catalog before the PC handles them.
    @Inject(method = "method_25404(III)Z", at = @At("HEAD"), cancellable = true)
    private void cobblemonpcplus$catalogTyping(int keyCode, int scanCode, int modifiers,
                                               CallbackInfoReturnable<Boolean> cir) {
        // Receives keys only while the catalog is open. A key it declines falls through to the
        // terminal and paging hooks.
        if (cobblemonpcplus$filter != null && cobblemonpcplus$filter.isCatalogOpen()
                && cobblemonpcplus$filter.catalogKeyPressed(keyCode)) {
            cir.setReturnValue(true);
        }
    }

    // Give key presses to the filter terminal before the PC handles them.
    @Inject(method = "method_25404(III)Z", at = @At("HEAD"), cancellable = true)
    private void cobblemonpcplus$dropdownTyping(int keyCode, int scanCode, int modifiers,
                                                CallbackInfoReturnable<Boolean> cir) {
        // Runs whenever a filter exists; terminalKeyPressed alone decides whether the key is
        // consumed.
        if (cobblemonpcplus$filter != null && cobblemonpcplus$filter.terminalKeyPressed(keyCode)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_25404(III)Z", at = @At("HEAD"), cancellable = true)
    private void cobblemonpcplus$keyboardPaging(int keyCode, int scanCode, int modifiers,
                                                CallbackInfoReturnable<Boolean> cir) {
        // Paging keys act only in list view. In grid view PCGUI keeps its own key handling.
        if (!cobblemonpcplus$scrollViewActive) {
            return;
        }
        if (this.method_25399() instanceof class_342) {
            return; // typing in a text field must not page the view
        }
        PCGUI self = (PCGUI) (Object) this;
        if (ScrollViewIntegration.handleScrollKey(self, keyCode)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_25401(DDDD)Z", at = @At("HEAD"), cancellable = true)
    private void cobblemonpcplus$scrollTakeover(double mouseX, double mouseY, double amount,
                                                double verticalAmount, CallbackInfoReturnable<Boolean> cir) {
        // Scroll priority matches clicks: an open catalog in screen space, then the terminal's
        // dropdowns in internal space, then the list view.
        if (cobblemonpcplus$filter != null && cobblemonpcplus$filter.isCatalogOpen()
                && cobblemonpcplus$filter.catalogMouseScrolled(
                        cobblemonpcplus$toScreenX(mouseX), cobblemonpcplus$toScreenY(mouseY), verticalAmount)) {
            cir.setReturnValue(true);
            return;
        }
        if (cobblemonpcplus$filter != null
                && cobblemonpcplus$filter.terminalDropdownScrolled(mouseX, mouseY, verticalAmount)) {
            cir.setReturnValue(true);
            return;
        }
        PCGUI self = (PCGUI) (Object) this;
        // The list view takes wheel input only over the storage area. Elsewhere, or in grid view,
        // PCGUI handles the scroll itself.
        if (cobblemonpcplus$scrollViewActive && ScrollViewIntegration.isOverStorage(self, mouseX, mouseY)) {
            ScrollViewIntegration.scroll(self, verticalAmount);
            cir.setReturnValue(true);
        }
    }
}

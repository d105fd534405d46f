package com.cobblemon.pc_plus.client;

import com.cobblemon.pc_plus.client.sort.PokemonSortMode;

import net.minecraft.class_332;

/**
 * State and overlay hooks that PCGUIMixin adds to the PC screen. Other client code casts the
 * screen to this interface to read or change the list view, favorites and sorting.
 */
public interface ScrollViewHolder {

    boolean isScrollViewActive();

    void setScrollViewActive(boolean active);

    int getScrollRow();

    void setScrollRow(int row);

    boolean isFavoriteMode();

    void setFavoriteMode(boolean favoriteMode);

    void onFavoritesChanged();

    PokemonSortMode getSortMode();

    void setSortMode(PokemonSortMode mode);

    boolean isSortDescending();

    void setSortDescending(boolean descending);

    boolean isFavoritesFirst();

    void setFavoritesFirst(boolean favoritesFirst);

    /**
     * Draws the catalog popup above all PC widgets. Called from ScreenMixin at the end of the screen's
     * render pass, with raw screen mouse coordinates.
     */
    void renderCatalogOverlay(class_332 context, int rawMouseX, int rawMouseY, float delta);

    /**
     * Draws the terminal on top of the PC's widgets, spliced into the PC's own render pass right after
     * method_25394 (see ScreenMixin). Does not draw the catalog popup.
     */
    void renderTerminalOnTop(class_332 context, int rawMouseX, int rawMouseY, float delta);

}

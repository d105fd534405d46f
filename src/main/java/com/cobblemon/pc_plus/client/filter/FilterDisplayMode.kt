package com.cobblemon.pc_plus.client.filter

import com.cobblemon.mod.common.api.storage.pc.search.Search
import com.cobblemon.mod.common.client.gui.pc.PCGUI
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.pc_plus.Config

/**
 * The config switch deciding how active PC filters treat non-matching slots. Two axes: the PC
 * panel either collapses or fades non-matches, and the party is faded only by the two
 * `*_FADE_PARTY` modes.
 */
object FilterDisplayMode {
    /** True for the two collapse modes. */
    fun pcCollapses(mode: Config.FilterDisplay): Boolean = mode == Config.FilterDisplay.COLLAPSE_PC_HIDE_PARTY || mode == Config.FilterDisplay.COLLAPSE_PC_FADE_PARTY

    /** True whenever the PC does not collapse — non-matches just dim in place. */
    fun pcFades(mode: Config.FilterDisplay): Boolean = !pcCollapses(mode)

    /** True for the two party-fading modes. */
    fun partyFades(mode: Config.FilterDisplay): Boolean = mode == Config.FilterDisplay.COLLAPSE_PC_FADE_PARTY || mode == Config.FilterDisplay.FADE_PC_FADE_PARTY

    /**
     * The fade verdict for one drawn slot. Nothing fades without an active filter or when the
     * slot passes; otherwise the party or PC rule of [mode] decides.
     */
    fun fades(mode: Config.FilterDisplay, isParty: Boolean, filterActive: Boolean, passes: Boolean): Boolean {
        // These checks come first, so the mode only matters for a failing slot under an active
        // filter. For example, with COLLAPSE_PC_FADE_PARTY a failing party slot fades, while a
        // failing PC slot does not because the PC collapses instead.
        if (!filterActive || passes) return false
        return if (isParty) partyFades(mode) else pcFades(mode)
    }

    /**
     * The per-draw fade decision for a slot, using the PC GUI's current search; empty slots
     * never fade.
     */
    @JvmStatic
    fun fadesSlot(pcGui: PCGUI, pokemon: Pokemon?, isParty: Boolean): Boolean {
        // Empty slots return here, before the search is read.
        if (pokemon == null) return false
        val search = pcGui.search
        // Any search other than Search.DEFAULT counts as an active filter. passes is evaluated
        // even when the search is DEFAULT, but its result is then ignored.
        return fades(Config.FILTER_DISPLAY.get(), isParty, search != Search.DEFAULT, search.passes(pokemon))
    }
}

package com.cobblemon.pc_plus.client.filter

import com.cobblemon.mod.common.api.storage.pc.PCPosition
import com.cobblemon.mod.common.client.gui.pc.PCGUI
import com.cobblemon.mod.common.client.storage.ClientPC
import com.cobblemon.mod.common.client.storage.ClientParty
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.pc_plus.Config
import com.google.gson.JsonParser
import net.fabricmc.loader.impl.FabricHost
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_339

/** Test driver: the host's PC screen (mixins applied by the agent) opened on [pc], fed input through its own event methods. */
class PcScreen(val pc: ClientPC) {
    val gui = PCGUI(pc, ClientParty())
    val names = (0 until pc.boxes.size).flatMap { b -> (0 until 30).mapNotNull { pc.get(PCPosition(b, it))?.species?.name } }.toSet()
    var ops: List<class_332.Op> = emptyList()
    /** Where the mouse rests: the last click or drag end. */
    private var mouse = 0 to 0

    init {
        FabricHost.start()
        class_310.method_1551().method_1507(gui)
        gui.method_25423(class_310.method_1551(), 640, 360)
        render()
    }

    fun render(): List<class_332.Op> = class_332().also { gui.method_47413(it, mouse.first, mouse.second, 0f) }.ops.also { ops = it }

    /** Species drawn in the storage area, in reading order. */
    fun shown(): List<String> = render().filter { it.text in names }.sortedWith(compareBy({ it.y1 }, { it.x1 })).map { it.text }

    fun click(x: Number, y: Number, button: Int = 0) {
        gui.method_25402(x.toDouble(), y.toDouble(), button)
        gui.method_25406(x.toDouble(), y.toDouble(), button)
        mouse = x.toInt() to y.toInt()
        render()
    }

    fun drag(fromX: Number, fromY: Number, toX: Number, toY: Number) {
        gui.method_25402(fromX.toDouble(), fromY.toDouble(), 0)
        gui.method_25403(toX.toDouble(), toY.toDouble(), 0, toX.toDouble() - fromX.toDouble(), toY.toDouble() - fromY.toDouble())
        gui.method_25406(toX.toDouble(), toY.toDouble(), 0)
        mouse = toX.toInt() to toY.toInt()
        render()
    }

    /** The last drawn text op matching [text] (exactly, or by prefix with [prefix]): the one on top. */
    fun op(text: String, prefix: Boolean = false): class_332.Op =
        ops.lastOrNull { it.text != null && (it.text == text || prefix && it.text.startsWith(text)) } ?: error("'$text' not drawn in ${ops.mapNotNull { it.text }}")

    fun clickText(text: String, prefix: Boolean = false, dx: Float = 0f) = op(text, prefix).let { click((it.x1 + it.x2) / 2 + dx, (it.y1 + it.y2) / 2) }

    fun key(code: Int) { gui.method_25404(code, 0, 0); render() }

    fun type(text: String) = text.forEach { gui.method_25400(it, 0) }.also { render() }

    /** The screen's filter controller, for reading its widgets' places. */
    val controller get() = gui.javaClass.declaredFields.first { it.type == FilterController::class.java }.also { it.isAccessible = true }.get(gui) as FilterController

    fun clickWidget(w: class_339, dx: Int = 0) = click(w.method_46426() + w.method_25368() / 2 + dx, w.method_46427() + w.method_25364() / 2)

    fun reopen() = PcScreen(pc)

    companion object {
        fun mon(json: String): Pokemon = Pokemon.fromJson(JsonParser.parseString(json).asJsonObject)

        fun of(vararg mons: String) = PcScreen(ClientPC(1).also { pc -> mons.forEachIndexed { i, m -> pc.set(PCPosition(0, i), mon(m)) } })

        /** Puts every file and option these tests touch back to its default. */
        fun reset() {
            FilterStateStore.set(FilterSelections.EMPTY)
            PinnedSetStore.set(PinnableControls.DEFAULT_PINNED)
            TerminalLayoutStore.clear()
            Config.DEFAULT_SORT.set(Config.SortOption.NONE); Config.DEFAULT_SORT_STAT.set(null); Config.DEFAULT_SORT_DESCENDING.set(false)
            Config.DEFAULT_VIEW.set(Config.ViewMode.LIST_VIEW); Config.START_FILTERS_COLLAPSED.set(false)
            Config.CONFIRM_CLEAR.set(true); Config.REMEMBER_TERMINAL_POSITION.set(false); Config.DIM_IMPOSSIBLE_TYPES.set(true)
            Config.START_CATALOG_SECTIONS_COLLAPSED.set(true)
        }
    }
}

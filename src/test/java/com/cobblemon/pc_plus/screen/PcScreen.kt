package com.cobblemon.pc_plus.screen

import com.cobblemon.mod.common.api.storage.pc.PCPosition
import com.cobblemon.mod.common.client.gui.pc.PCGUI
import com.cobblemon.mod.common.client.storage.ClientPC
import com.cobblemon.mod.common.client.storage.ClientParty
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.pc_plus.client.ScrollViewHolder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import net.fabricmc.loader.impl.FabricHost
import net.minecraft.class_310
import net.minecraft.class_332

/** Opens the host mod's PC screen as the game does, its mixins applied by the stand-in Fabric host's agent. */
object PcScreen {
    val client: class_310 get() = class_310.method_1551()
    private val started by lazy { FabricHost.start() }

    fun mon(species: String, vararg types: String, level: Int = 10): Pokemon = Pokemon.fromJson(JsonObject().apply {
        addProperty("species", species)
        add("types", JsonArray().apply { types.forEach(::add) })
        addProperty("level", level)
    })

    /** A PC of [boxes] boxes holding [mons] from box 0 slot 0 on, opened on a [w] x [h] screen and drawn once. */
    fun open(vararg mons: Pokemon, boxes: Int = 3, w: Int = 480, h: Int = 320): PCGUI {
        started
        val pc = ClientPC(boxes)
        mons.forEachIndexed { i, mon -> pc.set(PCPosition(i / 30, i % 30), mon) }
        val gui = PCGUI(pc, ClientParty())
        client.method_1507(gui)
        gui.method_25423(client, w, h)
        draw(gui)
        return gui
    }

    fun holder(gui: PCGUI) = (gui as Any) as ScrollViewHolder

    fun draw(gui: PCGUI, mouseX: Int = 0, mouseY: Int = 0): List<class_332.Op> =
        class_332().also { gui.method_47413(it, mouseX, mouseY, 0f) }.ops

    fun click(gui: PCGUI, x: Double, y: Double): Boolean =
        gui.method_25402(x, y, 0).also { gui.method_25406(x, y, 0) }

    /** Clicks the middle of the drawn text [text]. */
    fun clickText(gui: PCGUI, text: String): Boolean {
        val op = draw(gui).first { it.text == text }
        return click(gui, (op.x1 + op.x2) / 2.0, (op.y1 + op.y2) / 2.0)
    }

    /** The middle of visible list cell [n] (6 columns, 27 px apart, from the storage widget's 7, 11). */
    fun cell(gui: PCGUI, n: Int): Pair<Double, Double> = gui.storage.let {
        it.method_46426() + 7 + n % 6 * 27 + 12.0 to it.method_46427() + 11 + n / 6 * 27 + 12.0
    }

    fun key(gui: PCGUI, keyCode: Int) = gui.method_25404(keyCode, 0, 0)
}

/*
 * Starts the Fabric host while capturing standard error, then checks the entry points it returned
 * and the startup log line. It also checks that the mixins listed in the mixin config are exactly
 * those merged into the six target classes.
 */
package com.cobblemon.pc_plus.screen

import com.cobblemon.mod.common.client.gui.pc.PCGUI
import com.cobblemon.mod.common.client.gui.pc.StorageSlot
import com.cobblemon.mod.common.client.gui.pc.StorageWidget
import com.cobblemon.pc_plus.CobblemonPCPlus
import com.cobblemon.pc_plus.CobblemonPCPlusClient
import com.cobblemon.pc_plus.client.ScrollViewHolder
import com.google.gson.JsonParser
import net.fabricmc.loader.impl.FabricHost
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_437
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** The Fabric start calls both entry points, logs the startup line and applies every mixin. */
class FabricStartTest {
    @Test
    fun entryPointsRunAndEveryMixinApplies() {
        val err = System.err
        val log = ByteArrayOutputStream()
        System.setErr(PrintStream(log, true, Charsets.UTF_8))
        // Standard error is restored in finally, so a failed start still leaves output working.
        val called = try { FabricHost.start() } finally { System.setErr(err) }
        assertEquals(listOf(CobblemonPCPlus::class.java, CobblemonPCPlusClient::class.java), called.map { it.javaClass })
        assertTrue(log.toString(Charsets.UTF_8).contains("PC Plus loading"), log.toString(Charsets.UTF_8))

        // Passes only if the opened screen implements ScrollViewHolder at run time.
        assertTrue((PcScreen.open() as Any) is ScrollViewHolder)
        val config = JsonParser.parseString(javaClass.getResource("/cobblemonpcplus.mixins.json")!!.readText()).asJsonObject
        val listed = config["client"].asJsonArray.map { config["package"].asString + "." + it.asString }.toSet()
        val merged = listOf(PCGUI::class.java, class_437::class.java, class_332::class.java, class_339::class.java,
            StorageSlot::class.java, StorageWidget::class.java)
            .flatMap { c -> c.declaredMethods.mapNotNull { it.getAnnotation(MixinMerged::class.java)?.mixin } }.toSet()
        // The names come from MixinMerged annotations on declared methods, so a listed mixin that
        // merges no method into these classes makes the sets differ.
        assertEquals(listed, merged)
    }
}

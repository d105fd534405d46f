package com.cobblemon.pc_plus.client.filter

import com.cobblemon.mod.common.api.storage.pc.search.PokemonFilter

/**
 * Describes one filter.
 *
 * - [id]          the filter's identifier.
 * - [predicate]   builds the filter's [PokemonFilter] from the current state; null when it is inactive.
 * - [serialized]  stores this filter as text; null when there is nothing to store.
 * - [applyStored] the inverse: parses stored text and sets the state that [predicate] reads.
 */
class FilterDescriptor(
    val id: String,
    val predicate: () -> PokemonFilter?,
    val serialized: () -> String?,
    val applyStored: (String) -> Unit,
)

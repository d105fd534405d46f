package com.cobblemon.pc_plus.client.filter

/**
 * Pure-data shape of every filter axis.
 *
 * `typeName == ""` means "no type preference"; same for `genderName`.
 * `levelIndex == 0` means "no level preference".
 */
data class FilterState(
    val typeName: String = "",
    val genderName: String = "",
    val levelIndex: Int = 0,
    val favoritesOnly: Boolean = false,
) {
    /** True when no axis is active — equivalent to "show everything". */
    val isEmpty: Boolean
        get() = typeName.isEmpty() && genderName.isEmpty() && levelIndex == 0 && !favoritesOnly

    /**
     * A name of only whitespace becomes "", the same as no preference. For example, of(" fire ",
     * null, -3, null) gives typeName "fire", genderName "", levelIndex 0 and favoritesOnly false.
     */
    companion object {
        /**
         * Build a [FilterState] from nullable raw fields: names are trimmed,
         * missing values fall back to the defaults and the level index is
         * clamped to be non-negative.
         */
        fun of(
            typeName: String?,
            genderName: String?,
            levelIndex: Int?,
            favoritesOnly: Boolean?,
        ): FilterState = FilterState(
            typeName = typeName?.trim().orEmpty(),
            genderName = genderName?.trim().orEmpty(),
            levelIndex = (levelIndex ?: 0).coerceAtLeast(0),
            favoritesOnly = favoritesOnly == true,
        )
    }
}

// Stand-in for Minecraft's namespaced id, written "namespace:path".
package net.minecraft.resources

data class ResourceLocation(val namespace: String, val path: String) {
    override fun toString() = "$namespace:$path"

    companion object {
        // Ids hold lower-case letters, digits, '_', '-' and '.'; a path may also hold '/'.
        private fun valid(c: Char) = c in 'a'..'z' || c in '0'..'9' || c in "_-."

        fun fromNamespaceAndPath(namespace: String, path: String) =
            tryBuild(namespace, path) ?: throw IllegalArgumentException("Non [a-z0-9_.-] character in id $namespace:$path")

        fun tryBuild(namespace: String, path: String) =
            if (namespace.all(::valid) && path.all { valid(it) || it == '/' }) ResourceLocation(namespace, path) else null
    }
}

/*
 * Holds JVM annotation helpers for reading Kotlin binary classes. One method visits a class's
 * annotations and reports whether the repeatable-container meta-annotation is among them. The
 * object also exposes a fixed set of ClassIds treated as special and the ClassId of the repeatable
 * annotation.
 */
package jvm.annotations

import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.load.java.JvmAbi
import kotlin.reflect.jvm.internal.impl.load.java.JvmAnnotationNames
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlin.reflect.jvm.internal.impl.name.ClassId

object AnnotationClassIds {
    fun isAnnotatedWithContainerMetaAnnotation(klass: KotlinJvmBinaryClass): Boolean {
        // The BooleanRef lets the anonymous visitor set a flag that is read after
        // loadClassAnnotations returns; it starts false, so a class with no annotations gives
        // false.
        val result = Ref.BooleanRef()

        klass.loadClassAnnotations(object : KotlinJvmBinaryClass.AnnotationVisitor {
            override fun visitEnd() {}

            override fun visitAnnotation(classId: ClassId, source: SourceElement): KotlinJvmBinaryClass.AnnotationArgumentVisitor? {
                // Any annotation matching the repeatable-container meta-annotation sets the flag.
                if (classId == JvmAbi.INSTANCE.getREPEATABLE_ANNOTATION_CONTAINER_META_ANNOTATION()) result.element = true
                // Returning null means the annotation's arguments are not visited.
                return null
            }
        }, null)

        return result.element
    }

    /**
     * Each fully qualified name becomes a top-level ClassId, and the LinkedHashSet keeps the
     * listed order while dropping duplicates.
     */
    val specialAnnotations: Set<ClassId> =
        listOf(
            JvmAnnotationNames.METADATA_FQ_NAME,
            JvmAnnotationNames.JETBRAINS_NOT_NULL_ANNOTATION,
            JvmAnnotationNames.JETBRAINS_NULLABLE_ANNOTATION,
            JvmAnnotationNames.TARGET_ANNOTATION,
            JvmAnnotationNames.RETENTION_ANNOTATION,
            JvmAnnotationNames.DOCUMENTED_ANNOTATION
        ).mapTo(LinkedHashSet<ClassId>()) { ClassId.topLevel(it) }

    val repeatableAnnotation =
        ClassId.topLevel(JvmAnnotationNames.REPEATABLE_ANNOTATION)
}

/*
 * Checks AnnotationClassIds against kotlin-reflect's reader of compiled classes. The nested
 * Container class of a repeatable Kotlin annotation, loaded by its binary name, must be recognised
 * by its meta-annotation, while the annotation itself must not. The special annotation ids must be
 * listed in a fixed order in slash-separated form.
 */
package jvm.annotations

import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.ReflectKotlinClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AnnotationClassIdsTest {

    @Repeatable
    annotation class Label(val text: String)

    /** kotlin-reflect's reader of a compiled Kotlin class (its companion is a plain static field to Kotlin here). */
    private fun binaryClass(klass: Class<*>): ReflectKotlinClass {
        val factory = ReflectKotlinClass::class.java.getField("Factory").get(null) as ReflectKotlinClass.Factory
        /**
         * create gives a nullable result, and !! makes a class the reader cannot handle fail the
         * test at once.
         */
        return factory.create(klass)!!
    }

    @Test
    fun theContainerOfARepeatableAnnotationIsRecognised() {
        assertTrue(AnnotationClassIds.isAnnotatedWithContainerMetaAnnotation(binaryClass(Class.forName(Label::class.java.name + "\$Container"))))
        assertFalse(AnnotationClassIds.isAnnotatedWithContainerMetaAnnotation(binaryClass(Label::class.java)))
    }

    @Test
    fun theSpecialAnnotationsAreListedInOrder() {
        // Order matters, since the list is compared as a whole.
        assertEquals(listOf("kotlin/Metadata", "org/jetbrains/annotations/NotNull", "org/jetbrains/annotations/Nullable",
            "java/lang/annotation/Target", "java/lang/annotation/Retention", "java/lang/annotation/Documented"),
            AnnotationClassIds.specialAnnotations.map { it.asString() })
        assertEquals("java/lang/annotation/Repeatable", AnnotationClassIds.repeatableAnnotation.asString())
    }
}

package jvm.annotations

import gc.p_2
import kotlin.jvm.internal.Ref
import nc.b_2
import ob.x0_2
import xb.y_2
import xb.z_2

object AnnotationClassIds {
    fun hasRepeatableAnnotation(klass: p_2): Boolean {
        // A Ref holder lets the anonymous visitor below set the result.
        val result = Ref.BooleanRef()

        klass.c(object : p_2.c {
            override fun a() {}

            override fun c(classId: b_2, source: x0_2): p_2.a_2? {
                // Any annotation matching y_2.a.a() sets the flag.
                if (classId == y_2.a.a()) result.element = true
                return null
            }
        }, null)

        return result.element
    }

    /**
     * LinkedHashSet keeps the listed order when iterated.
     */
    val repeatableAnnotations: Set<b_2> =
        listOf(
            z_2.a,
            z_2.k,
            z_2.l,
            z_2.d,
            z_2.f,
            z_2.i
        ).mapTo(LinkedHashSet<b_2>()) { b_2.m(it) }

    val repeatableAnnotation =
        b_2.m(z_2.j)
}

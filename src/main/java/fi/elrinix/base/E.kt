/*
 * Generic X subclass that is a baseB; test calls load(null) only when a is set.
 */
package fi.elrinix.base

open class E<T> : X(), baseB {
    open var a: baseA<in T>? = null

    fun test(){
        a?.load(null)
    }
}

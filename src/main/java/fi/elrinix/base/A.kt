/*
 * Implements ContractD.A with a load that does nothing with its argument.
 */
package fi.elrinix.base

class A : ContractD.A {
    override fun load(b: ContractD.B?) {

    }
}

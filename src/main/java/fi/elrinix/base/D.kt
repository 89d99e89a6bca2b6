/*
 * Subclass of E over ContractD.B; test2 sets its loader to an A.
 */
package fi.elrinix.base

class D : E<ContractD.B>(){

    fun test2(){
        a = A()
    }
}

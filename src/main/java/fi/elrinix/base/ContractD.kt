/*
 * Groups nested contracts: B extends baseB, and A is a baseA loading B.
 */
package fi.elrinix.base

interface ContractD  {

    interface B :  baseB


    interface A : baseA<B>


}

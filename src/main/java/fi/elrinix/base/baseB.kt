/*
 * Marker interface with no members.
 */
package fi.elrinix.base

interface baseB {

}

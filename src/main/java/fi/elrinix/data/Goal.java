/*
 * A Reservation subtype that adds no fields or behaviour of its own.
 */
package fi.elrinix.data;

public class Goal extends Reservation {

    public Goal() {
    }
}

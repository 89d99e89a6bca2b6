/*
 * An abstract Runnable that carries one string payload and, when run, passes the data field as it
 * is at that moment to the subclass's ack. Equality, hashing and toString depend only on data.
 * equals also checks canEqual on the other object, so a subclass that overrides canEqual can
 * refuse equality with a plain instance.
 */
package eu.wellevex.sdklite.video.service;

public abstract class NotificationAcknowledge implements Runnable {

    public String data;

    public abstract void ack(String data);

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof NotificationAcknowledge)) return false;
        final NotificationAcknowledge other = (NotificationAcknowledge) o;
        if (!other.canEqual(this)) return false;
        final Object this$data = this.getData();
        final Object other$data = other.getData();
        if (this$data == null ? other$data != null : !this$data.equals(other$data)) return false;
        return true;
    }

    public boolean canEqual(final Object other) {
        return other instanceof NotificationAcknowledge;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $data = this.getData();
        // A null data value contributes 43, so an instance with null data hashes to 1 * 59 + 43 =
        // 102.
        result = result * PRIME + ($data == null ? 43 : $data.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "NotificationAcknowledge(data=" + this.getData() + ")";
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public void run() {
        ack(data);
    }
}

/*
 * Resume signal naming one of three types, sent as a single type field.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Resume {

    public ResumeType type;

    public enum ResumeType {
        /**
         * Gson writes and reads these capitalised names rather than the constant names, so TIMEOUT
         * travels as "Timeout".
         */
        @SerializedName("Ack")
        ACK,
        @SerializedName("Timeout")
        TIMEOUT,
        @SerializedName("Continue")
        CONTINUE
    }

    public static Resume CONTINUE = new Resume(ResumeType.CONTINUE);
    public static Resume ACK = new Resume(ResumeType.ACK);
    public static Resume TIMEOUT = new Resume(ResumeType.TIMEOUT);

    public Resume(ResumeType type) {
        this.type = type;
    }
}

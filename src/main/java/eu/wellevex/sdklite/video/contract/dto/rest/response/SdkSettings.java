/*
 * Holds the SDK settings carried by a REST response: an audio toggle, message dictionaries keyed
 * by string, and an ad hoc flag that starts false.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response;

import eu.wellevex.sdklite.video.contract.dto.rest.response.compose.MessagesDictionary;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
public class SdkSettings {
    public AudioSettings audio;
    public Map<String, MessagesDictionary> messages;
    public boolean forceAdhoc = false;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public class AudioSettings {
        /**
         * Boxed, so an absent value stays null instead of becoming false.
         */
        public Boolean enabled;
    }
}

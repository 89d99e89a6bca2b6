/*
 * Groups message texts into two string-to-string maps, one for errors and one for notifications.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response.compose;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MessagesDictionary {
    public Map<String, String> errors;
    public Map<String, String> notifications;
}

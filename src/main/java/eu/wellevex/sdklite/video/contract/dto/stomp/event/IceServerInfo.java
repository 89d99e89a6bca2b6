/*
 * Describes one ICE server entry as a url plus credentials, with username and password kept
 * non-null by mapping null to an empty string.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class IceServerInfo {
    public String url;
    public String username = "";
    public String password = "";

    /**
     * Calls the setters so null credentials passed here also become empty strings.
     */
    public IceServerInfo(String url, String username, String password) {
        this.url = url;
        setUsername(username);
        setPassword(password);
    }

    public void setUsername(String username) {
        this.username = username == null ? "" : username;
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }
}

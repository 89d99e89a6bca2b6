/*
 * Gson deserializer that turns a server message into a ProtocolEvent built from its name, id, time
 * and ack fields. The data payload is converted by looking up the event name first in the classes
 * map and then in the types map. Primitive data with no mapping is kept as a string. A separate
 * Gson instance does the payload conversion and reads Date fields as epoch milliseconds.
 */
package eu.wellevex.sdklite.video.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import eu.wellevex.sdklite.video.contract.dto.stomp.event.ProtocolEvent;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;

/**
 * The {@code NotificationDeserializer} class maps server messages to Java objects.
 */
public class NotificationDeserializer implements JsonDeserializer<ProtocolEvent> {

  public final Map<String, Class<?>> classes;
  public final Map<String, Type> types;

  public final Gson gsonToObject;

  public NotificationDeserializer(Map<String, Class<?>> classes, Map<String, Type> types) {
    this.classes = classes;
    this.types = types;

    GsonBuilder gsonBuilder = new GsonBuilder();
    // A numeric date such as 1000 becomes one second after the epoch.
    gsonBuilder.registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, typeOfT, context) ->
      new Date(json.getAsLong()));
    this.gsonToObject = gsonBuilder.create();
  }

  @Override
  public ProtocolEvent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    throws JsonParseException {
    JsonObject jsonObject = json.getAsJsonObject();

    JsonElement jsonName = jsonObject.get("name");
    // Messages without a name give null instead of an event.
    if (jsonName == null) {
      return null;
    }

    JsonElement jsonId = jsonObject.get("id");
    JsonElement jsonTime = jsonObject.get("time");
    JsonElement jsonAck = jsonObject.get("ack");

    // Once a name is present, id, time and ack must also be present: getAs on a missing element
    // throws.
    int id = jsonId.getAsInt();
    String name = jsonName.getAsString();
    long time = jsonTime.getAsLong();
    boolean ack = jsonAck.getAsBoolean();
    ProtocolEvent protocolEvent = new ProtocolEvent(id, name, time, ack, null);
    JsonElement jsonData = jsonObject.get("data");
    if (jsonData != null && !jsonData.isJsonNull()) {
      // A class mapping wins over a type mapping for the same name.
      Class<?> classResponse = this.classes.get(protocolEvent.getName());
      if (classResponse != null) {
        protocolEvent.setData(this.gsonToObject.fromJson(jsonData, classResponse));
      } else {
        Type typeResponse = this.types.get(protocolEvent.getName());
        if (typeResponse != null) {
          protocolEvent.setData(this.gsonToObject.fromJson(jsonData, typeResponse));
        } else if (jsonData.isJsonPrimitive()) {
          protocolEvent.setData(jsonData.getAsString());
        }
      }
    }

    return protocolEvent;
  }
}

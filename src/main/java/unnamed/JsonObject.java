package unnamed;

import java.util.Map;
import java.util.Set;

/**
 * Object members keyed by property name. add() stores the null element in place of Java null, so
 * stored values are never Java null.
 */
public final class JsonObject extends JsonElement {
    public final MemberMap<String, JsonElement> members =
            new MemberMap<>();


    public void add(String property, JsonElement value) {
        // Normalizing here also covers addString and addNumber, which delegate to this method.
        members.put(property, value == null ? JsonNull.INSTANCE : value);
    }

    /**
     * Adds a string member. A null value is stored as the null element.
     *
     * @param property name of the member.
     * @param value    the string value associated with the member.
     */
    public void addString(String property, String value) {
        add(property, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
    }

    /**
     * Adds a number member. A null value is stored as the null element.
     *
     * @param property name of the member.
     * @param number   the number value associated with the member.
     */
    public void addNumber(String property, Number number) {
        add(property, number == null ? JsonNull.INSTANCE : new JsonPrimitive(number));
    }


    public JsonElement get(String memberName) {
        return members.get(memberName);
    }


    /**
     * Returns the {@code JsonArray} corresponding to {@code memberName}.
     *
     * @throws ClassCastException if the member is not a {@code JsonArray}.
     */
    public JsonArray getAsJsonArray(String memberName) {
        // An absent member comes back as null, because casting null never throws.
        return (JsonArray) members.get(memberName);
    }

    /**
     * Returns the {@code JsonObject} corresponding to {@code memberName}.
     *
     * @throws ClassCastException if the member is not a {@code JsonObject}.
     */
    public JsonObject getAsJsonObject(String memberName) {
        return (JsonObject) members.get(memberName);
    }


    /**
     * Equality depends only on the members, and hashCode uses the same map, so the two stay
     * consistent.
     */
    @Override
    public boolean equals(Object o) {
        return (o == this) || (o instanceof JsonObject
                && ((JsonObject) o).members.equals(members));
    }

    @Override
    public int hashCode() {
        return members.hashCode();
    }


    public Set<Map.Entry<String, JsonElement>> entrySet() {
        return members.entrySet();
    }

}

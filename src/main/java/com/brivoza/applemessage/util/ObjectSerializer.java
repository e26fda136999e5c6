/*
 * Converts objects to strings and back through Java serialization followed by Base64, so they can
 * be kept as text values. Each write method serializes into an in-memory byte buffer and then
 * encodes it, and each read method decodes the text and reads one object back. The List methods
 * pass I/O and class-lookup errors to the caller, while deserialize catches them itself.
 */
package com.brivoza.applemessage.util;

import android.util.Base64;

import com.brivoza.applemessage.modal.SMSConversation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class ObjectSerializer {
    public static String serialize(List<SMSConversation> messages) throws IOException {
        ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
        ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
        objStream.writeObject(messages);
        // Closing flushes the stream's buffered data into serialObj; reading the bytes before this
        // would give a truncated result.
        objStream.close();
        return Base64.encodeToString(serialObj.toByteArray(), Base64.DEFAULT);
    }

    public static List<SMSConversation> deSerialize(String str) throws IOException, ClassNotFoundException {
        ByteArrayInputStream serialObj = new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT));
        ObjectInputStream objStream = new ObjectInputStream(serialObj);
        Object object = objStream.readObject();
        objStream.close();
        // This is an unchecked cast: only the List type is verified here, so a stored list holding
        // other element types fails later, where its elements are used.
        return (List<SMSConversation>) object;
    }

    /**
     * Produces the same output as serialize(List), so strings from either method can be read by
     * deSerialize or deSerializeSmsCon.
     */
    public static String serializeSmsCon(List<SMSConversation> messages) throws IOException {
        ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
        ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
        objStream.writeObject(messages);
        objStream.close();
        return Base64.encodeToString(serialObj.toByteArray(), Base64.DEFAULT);
    }

    public static List<SMSConversation> deSerializeSmsCon(String str) throws IOException, ClassNotFoundException {
        ByteArrayInputStream serialObj = new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT));
        ObjectInputStream objStream = new ObjectInputStream(serialObj);
        Object object = objStream.readObject();
        objStream.close();
        return (List<SMSConversation>) object;
    }

    public static String serialize(Serializable serializable) throws IOException {
        ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
        ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
        objStream.writeObject(serializable);
        objStream.close();
        return Base64.encodeToString(serialObj.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Never throws for bad input: any failure, such as malformed Base64 or a class that cannot be
     * found, is printed and an empty String is returned in place of the object, so callers that
     * cast the result get a ClassCastException.
     */
    public static Object deserialize(String str) {
        try {
            ByteArrayInputStream serialObj = new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT));
            ObjectInputStream objStream = new ObjectInputStream(serialObj);
            Object object = objStream.readObject();
            objStream.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

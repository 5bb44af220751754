/*
 * Checks ApiManager.MyResponseDeserializer, which is registered for Serializable. Each element of
 * the content.home list in a LogResponse is therefore turned into a card object chosen by its
 * numeric type field. The JSON is written with unquoted keys and single quotes, which Gson's
 * lenient string parsing accepts. The first test maps types 0 to 7 to their card classes and
 * fields. The second checks that broken or unknown elements become EmptyData instead of failing
 * the parse.
 */
package com.callavel.music.network;

import com.callavel.music.backend.models.ActionButtonsDataWrap;
import com.callavel.music.backend.models.BannerData;
import com.callavel.music.backend.models.EmptyData;
import com.callavel.music.backend.models.HeaderData;
import com.callavel.music.backend.models.NotificationData;
import com.callavel.music.backend.models.PlaylistData;
import com.callavel.music.backend.models.PlaylistsData;
import com.callavel.music.backend.models.SearchBarData;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.network.responses.LogResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import java.io.Serializable;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CardDeserializerTest {
    /**
     * Registering the adapter for Serializable routes each element of the Serializable list
     * through the deserializer.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Serializable.class, new ApiManager.MyResponseDeserializer())
            .create();

    private List<Serializable> cards(String json) {
        // For example, cards("[{type:1}]") parses {"success":true,"content":{"home":[{type:1}]}}
        // and returns the one card.
        return gson.fromJson("{\"success\":true,\"content\":{\"home\":" + json + "}}", LogResponse.class).content.home;
    }

    @Test
    public void eachTypeBecomesItsCard() {
        // In order, types 0 to 7 give BannerData, SearchBarData, HeaderData,
        // ActionButtonsDataWrap, NotificationData, PlaylistData, PlaylistsData and StreamData.
        List<Serializable> cards = cards("[{type:0,artLow:'b.png'},{type:1},{type:2,title:'Hi'},{type:3},"
                + "{type:4,title:'T',subtitle:'S',artLow:'a',id:1,notificationType:1,trigger:'pkg',triggerType:3,button:'Go'},"
                + "{type:5,id:'p1',name:'N',explanation:'E',art:'x'},"
                + "{type:6,content:[{id:'p1',name:'N',explanation:'E',art:'x'},{id:'p2',name:'M',explanation:'F',art:'y'}]},"
                + "{type:7,id:'s1',title:'Song',channelTitle:'C',artLow:'l',artHigh:'h'}]");
        assertEquals("b.png", ((BannerData) cards.get(0)).artLow);
        assertTrue(cards.get(1) instanceof SearchBarData);
        assertEquals("Hi", ((HeaderData) cards.get(2)).title);
        assertTrue(cards.get(3) instanceof ActionButtonsDataWrap);
        NotificationData notification = (NotificationData) cards.get(4);
        assertEquals(1, notification.type);
        assertEquals("pkg", notification.trigger);
        assertEquals(3, notification.triggerType);
        // The JSON field "button" ends up in buttonText.
        assertEquals("Go", notification.buttonText);
        PlaylistData playlist = (PlaylistData) cards.get(5);
        // The JSON "id" becomes remoteID, and network cards are marked with the NETWORK source
        // type.
        assertEquals("p1", playlist.remoteID);
        assertEquals(PlaylistData.SourceType.NETWORK, playlist.sourceType);
        // The second playlist's "name", 'M', is read back as title.
        assertEquals("M", ((PlaylistsData) cards.get(6)).get(1).title);
        StreamData song = (StreamData) cards.get(7);
        assertEquals("s1", song.remoteID);
        assertEquals("C", song.channelTitle);
        assertEquals(StreamData.SourceType.NETWORK, song.sourceType);
    }

    @Test
    public void malformedOrUnknownCardsBecomeEmptyCards() {
        // The five elements are a header with no title, an unknown type 9, no type at all, a
        // playlist list whose entry has only an id, and a non-numeric type.
        List<Serializable> cards = cards("[{type:2},{type:9},{title:'no type'},{type:6,content:[{id:'p1'}]},{type:'x'}]");
        // The size stays 5, so a bad element is replaced in place instead of being dropped.
        assertEquals(5, cards.size());
        for (Serializable card : cards)
            assertTrue(card.toString(), card instanceof EmptyData);
    }
}

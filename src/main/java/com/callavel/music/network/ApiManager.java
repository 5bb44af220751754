/*
 * Builds one Retrofit client per remote service and exposes a typed route interface for each
 * through public static fields, all created when the class is first loaded. Every client gets an
 * OkHttp client with a logging interceptor and an RxJava 2 call adapter, so route methods may
 * return RxJava 2 types. The clients differ in base address and converters: only the main API
 * client decodes Serializable values through MyResponseDeserializer, and only the tub client adds
 * a scalars converter. Each getter caches its Retrofit in a private static field.
 */
package com.callavel.music.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.callavel.music.backend.models.ActionButtonsDataWrap;
import com.callavel.music.backend.models.BannerData;
import com.callavel.music.backend.models.EmptyData;
import com.callavel.music.backend.models.HeaderData;
import com.callavel.music.backend.models.NotificationData;
import com.callavel.music.backend.models.PlaylistData;
import com.callavel.music.backend.models.PlaylistsData;
import com.callavel.music.backend.models.SearchBarData;
import com.callavel.music.backend.models.StreamData;
import com.callavel.music.network.routes.ApiRoutes;
import com.callavel.music.network.routes.ConvertRoutes;
import com.callavel.music.network.routes.IpRoutes;
import com.callavel.music.network.routes.SuggestionRoutes;
import com.callavel.music.network.routes.TubRoutes;
import com.callavel.music.utils.Constants;

import java.io.Serializable;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiManager {
    /**
     * Static initializers run in textual order, so these lines run first during class loading.
     * Each getter is first called here, while its cache field below still holds its default null.
     */
    public static ApiRoutes api = getApiClient().create(ApiRoutes.class);
    public static SuggestionRoutes suggestions = getSuggestionClient().create(SuggestionRoutes.class);
    public static ConvertRoutes convert = getConvertClient().create(ConvertRoutes.class);
    public static TubRoutes.Rec rec = getRecClient().create(TubRoutes.Rec.class);
    public static TubRoutes.Tub tub = getTubClient().create(TubRoutes.Tub.class);
    public static IpRoutes ip = getNormalClient().create(IpRoutes.class);

    /**
     * This field must stay without an initializer, and the same holds for the other cache fields
     * below. It is assigned by getApiClient during the route initializers above, so an explicit =
     * null here would run afterwards and clear that cached instance.
     */
    private static Retrofit apiClient;

    /**
     * Builds the main API client once and caches it. Within this class each getter is called only
     * once, from the static initializers, so the null check matters only for other callers.
     */
    private static Retrofit getApiClient(){
        if (apiClient != null){ return apiClient;}

        // BODY level logs the request and response lines, headers and bodies of every call made
        // through this client.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        // The deserializer is registered only for the exact type Serializable, so it applies
        // wherever a response type declares Serializable, for example as a list element type.
        // Types that are not registered keep Gson's default reflective mapping.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Serializable.class, new MyResponseDeserializer())
                .create();

        apiClient = new Retrofit.Builder()
                .baseUrl(Constants.url("https://backend.example/api/com-callavel-music/base/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();

        return apiClient;
    }

    private static Retrofit suggestionsClient;

    private static Retrofit getSuggestionClient(){
        if (suggestionsClient != null){ return suggestionsClient;}

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        suggestionsClient = new Retrofit.Builder()
                .baseUrl(Constants.url("https://suggestqueries.google.com/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();

        return suggestionsClient;
    }

    private static Retrofit normalClient;

    private static Retrofit getNormalClient(){
        if (normalClient != null){ return normalClient;}

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        // This client uses the same base address expression as getApiClient but a plain Gson
        // converter, so its responses never pass through MyResponseDeserializer.
        normalClient = new Retrofit.Builder()
                .baseUrl(Constants.url("https://backend.example/api/com-callavel-music/base/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();

        return normalClient;
    }

    private static Retrofit convertClient;

    private static Retrofit getConvertClient(){
        if (convertClient != null){ return convertClient;}

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        convertClient = new Retrofit.Builder()
                .baseUrl(Constants.url("https://www.convertmp3.io/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();

        return convertClient;
    }

    private static Retrofit tubClient;

    private static Retrofit getTubClient(){
        if (tubClient != null){ return tubClient;}

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        // Retrofit asks converter factories in the order they were added. The scalars factory
        // therefore handles String and primitive or boxed body types first, and every other type
        // falls through to Gson. Swapping these two lines would let Gson take String bodies and
        // read them as JSON.
        tubClient = new Retrofit.Builder()
                .baseUrl(Constants.TUB_BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();

        return tubClient;
    }

    /**
     * Turns one JSON card object into a model chosen by its integer "type" field. An unknown type,
     * a missing or mistyped field, or any other exception inside the switch yields EmptyData
     * instead of failing the whole response.
     */
    public static class MyResponseDeserializer implements JsonDeserializer<Serializable> {
        @Override
        public Serializable deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {

            // This call sits outside the try, so an element that is not a JSON object, such as an
            // array or a primitive, throws out of deserialize instead of becoming an empty card.
            JsonObject jsonObject = json.getAsJsonObject();
            // This is the default result, returned as is when the type code matches no case or
            // when a read below throws before card is reassigned.
            Serializable card = new EmptyData();

            try {
                // A missing "type" key makes getAsJsonPrimitive return null, and the call on it
                // throws; the catch turns that into the empty card. For example,
                // {"type":2,"title":"Hi"} becomes HeaderData("Hi"), while {"type":9} matches no
                // case and stays EmptyData.
                switch (jsonObject.getAsJsonPrimitive("type").getAsInt()) {

                    case 0:
                        card = new BannerData(jsonObject.getAsJsonPrimitive("artLow").getAsString());
                        break;
                    case 1:
                        card = new SearchBarData();
                        break;
                    case 2:
                        card = new HeaderData(jsonObject.getAsJsonPrimitive("title").getAsString());
                        break;
                    case 3:
                        card = new ActionButtonsDataWrap();
                        break;
                    case 4:
                        // All eight keys are read before card is assigned, so if any one is
                        // missing or mistyped, card stays EmptyData instead of holding a partly
                        // filled notification.
                        card = new NotificationData(
                                jsonObject.getAsJsonPrimitive("title").getAsString(),
                                jsonObject.getAsJsonPrimitive("subtitle").getAsString(),
                                jsonObject.getAsJsonPrimitive("artLow").getAsString(),
                                jsonObject.getAsJsonPrimitive("id").getAsInt(),
                                jsonObject.getAsJsonPrimitive("notificationType").getAsInt())
                                .setTrigger(jsonObject.getAsJsonPrimitive("trigger").getAsString())
                                .setTriggerType(jsonObject.getAsJsonPrimitive("triggerType").getAsInt())
                                .setButtonText(jsonObject.getAsJsonPrimitive("button").getAsString());
                        break;
                    case 5:
                        card = new PlaylistData(
                                jsonObject.getAsJsonPrimitive("id").getAsString(),
                                jsonObject.getAsJsonPrimitive("name").getAsString(),
                                jsonObject.getAsJsonPrimitive("explanation").getAsString(),
                                jsonObject.getAsJsonPrimitive("art").getAsString());
                        break;
                    case 6:
                        // The list is built locally and assigned only after the loop. One
                        // malformed item throws out of the loop and drops the whole list in favor
                        // of EmptyData, and an empty array gives an empty PlaylistsData.
                        JsonArray content = jsonObject.getAsJsonArray("content");
                        PlaylistsData playlists = new PlaylistsData();
                        for (int index = 0; index < content.size(); index++) {
                            JsonObject item = content.get(index).getAsJsonObject();
                            playlists.add(new PlaylistData(
                                    item.getAsJsonPrimitive("id").getAsString(),
                                    item.getAsJsonPrimitive("name").getAsString(),
                                    item.getAsJsonPrimitive("explanation").getAsString(),
                                    item.getAsJsonPrimitive("art").getAsString()));
                        }
                        card = playlists;
                        break;
                    case 7:
                        card = new StreamData(
                                jsonObject.getAsJsonPrimitive("id").getAsString(),
                                jsonObject.getAsJsonPrimitive("title").getAsString(),
                                jsonObject.getAsJsonPrimitive("channelTitle").getAsString(),
                                jsonObject.getAsJsonPrimitive("artLow").getAsString(),
                                jsonObject.getAsJsonPrimitive("artHigh").getAsString());
                        break;
                }
            } catch (Exception ignored) {
                // malformed items fall back to an empty card
            }
            // Never null on a normal return, since at least the EmptyData default comes back.
            return card;
        }
    }

    private static Retrofit recClient;

    /**
     * Built like the other JSON clients, with a plain Gson converter and REC_BASE_URL as its base.
     */
    private static Retrofit getRecClient(){

        if (recClient != null){ return recClient;}

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        recClient = new Retrofit.Builder()
                .baseUrl(Constants.REC_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();

        return recClient;
    }
}

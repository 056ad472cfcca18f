// Stand-in for the maker's cloud-config and ad-card servers: each app's rules file (GET /cloud-configs/{appId}.json),
// whose parameter ad_card_url names the card config here (GET /ad-card/{name}.json), and the cards' images
// (GET /ad-card/images/{name}.png).
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.json.JSONObject;

public final class AdCardEndpoints {
    /**
     * The card config: two image cards with their captions by language; "{server}" stands for this server's URL.
     * The first card opens its tracking link, the second its store page.
     */
    public static final String CONFIG = """
            {
              "title": {"en": "More games you may like", "zh": "你可能喜欢的游戏", "fr": "D'autres jeux pour vous",
                        "de": "Weitere Spiele für dich"},
              "button": {"en": "Play", "zh": "去玩", "fr": "Jouer", "de": "Spielen"},
              "cdTime": 60, "isOpen": true, "offset": 3, "maxShow": 2, "loopCount": 3, "closeStartDelay": 3000,
              "configs": [
                {"weight": 20, "ad_id": "card_garden", "adgroup_id": "group_1", "ad_type": "card",
                 "pkg": "com.example.cards.garden", "link": "https://app.adjust.com/garden1?label=card",
                 "locales": {
                   "en": {"caption": "Hidden Garden", "alternativeText": "Find the flowers in the garden", "mime": "image/png",
                          "url": "{server}/ad-card/images/garden_en.png", "hash": "garden_en", "file_id": "file_garden_en"},
                   "zh": {"caption": "秘密花园", "alternativeText": "在花园里找出花朵", "mime": "image/png",
                          "url": "{server}/ad-card/images/garden_zh.png", "hash": "garden_zh", "file_id": "file_garden_zh"},
                   "fr": {"caption": "Le jardin caché", "alternativeText": "Trouvez les fleurs du jardin", "mime": "image/png",
                          "url": "{server}/ad-card/images/garden_fr.png", "hash": "garden_fr", "file_id": "file_garden_fr"}}},
                {"weight": 10, "ad_id": "card_harbour", "adgroup_id": "group_1", "ad_type": "card",
                 "pkg": "com.example.cards.harbour",
                 "locales": {
                   "en": {"caption": "Quiet Harbour", "alternativeText": "Spot the differences at the harbour", "mime": "image/png",
                          "url": "{server}/ad-card/images/harbour_en.png", "hash": "harbour_en", "file_id": "file_harbour_en"},
                   "zh": {"caption": "宁静港湾", "alternativeText": "在港湾里找不同", "mime": "image/png",
                          "url": "{server}/ad-card/images/harbour_zh.png", "hash": "harbour_zh", "file_id": "file_harbour_zh"},
                   "fr": {"caption": "Le port tranquille", "alternativeText": "Trouvez les différences au port", "mime": "image/png",
                          "url": "{server}/ad-card/images/harbour_fr.png", "hash": "harbour_fr", "file_id": "file_harbour_fr"}}}
              ]
            }
            """;

    /** The value of ad_card_url in the rules: this server's card config unless set; "" turns the cards off, null leaves it out. */
    public volatile String cardUrl;
    /** The card config served at every /ad-card/{name}.json; null answers 404. */
    public volatile String config = CONFIG;
    /** The paths asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private String base;

    void register(LocalServer server) {
        base = server.url();
        cardUrl = base + "/ad-card/ixtafen_ad_card_config.json";
        server.handle("/cloud-configs/", this::rules);
        server.handle("/ad-card/", this::card);
    }

    /** The plainest rules file: on Android, ad_card_url takes cardUrl. */
    private LocalServer.Response rules(LocalServer.Request request) {
        requests.add(request.path);
        String url = cardUrl;
        String parameters = url == null ? "{}" : "{\"ad_card_url\": {\"remark\": \"ad card config\", \"value_type\": \"string\","
                + " \"default_value\": \"\", \"conditional_values\": [{\"value\": " + JSONObject.quote(url)
                + ", \"filters\": [\"android\"]}]}}";
        return new LocalServer.Response(200, "{\"filters\": {\"android\": {\"platform\": \"android\"}}, \"parameters\": "
                + parameters + "}");
    }

    private LocalServer.Response card(LocalServer.Request request) throws IOException {
        requests.add(request.path);
        String text = config;
        if (request.path.startsWith("/ad-card/images/") && request.path.endsWith(".png")) {
            return new LocalServer.Response(200, "image/png", image(request.path));
        }
        if (request.path.endsWith(".json") && text != null) {
            return new LocalServer.Response(200, text.replace("{server}", base));
        }
        return LocalServer.Response.error(404, "not found");
    }

    /** A plain picture, 360 x 480, in a colour taken from its path. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(360, 480, BufferedImage.TYPE_INT_RGB);
        int colour = path.hashCode() & 0xffffff;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

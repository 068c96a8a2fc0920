/*
 * Start-up, activation, PIN, home-screen and message endpoints of the stand-in backend, together
 * with the small helpers the other route classes share (look-ups in the state and the two answer
 * shapes, ResponseTran and CommonResponse).
 */
package com.elsalix.xenpaynew.stub;

import com.elsalix.xenpaynew.stub.StandInBackend.Failure;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Objects;

class StartupRoutes {

    static void register(StandInBackend b) {
        b.on("GET", "/api/brineno-get/current-date", r -> {
            JsonObject date = new JsonObject();
            date.addProperty("date", today(b));
            return common(true, "OK", date);
        });
        b.on("GET", "/BrineNoAPI/", r -> tran("0", "OK"));
        b.on("GET", "/BrineNoAPI/Property/getByPropertyName/{name}/{defValue}", r -> {
            String value = str(b.state.getAsJsonObject("properties"), r.param("name"));
            return tran("0", value != null ? value : r.param("defValue"));
        });
        b.on("POST", "/BrineNoAPI/getMerchantVersion/{versionCode}", r -> tran(str(system(b), "version"), "OK"));
        b.on("POST", "/BrineNoAPI/checkDatabaseUp", r ->
                tran("0", system(b).get("databaseUp").getAsBoolean() ? "OK" : "DATABASE DOWN"));
        b.on("POST", "/BrineNoAPI/checkSystemUpNew/{id}", r -> {
            if (!system(b).get("systemUp").getAsBoolean()) {
                return tran("0", "SYSTEM UNDER MAINTENANCE");
            }
            JsonObject pc = find(list(b, "paymentCenters"), "id", r.param("id"));
            return tran(pc != null && yes(pc, "isBlocked") ? "-1" : "0", "OK");
        });

        // Activation and PIN
        b.on("GET", "/BrineNoAPI/PaymentCenters/activationCode/{activationCode}", r -> {
            JsonObject pc = find(list(b, "paymentCenters"), "activationCode", r.param("activationCode"));
            if (pc == null) {
                return tran("-1", "Invalid activation code");
            }
            JsonObject answer = tran("0", "OK");
            answer.add("paymentCenter", pc);
            return answer;
        });
        b.on("POST", "/BrineNoAPI/PaymentCenters/pin", r -> {
            JsonObject body = r.json();
            setPin(b, paymentCenter(b, "activationCode", str(body, "activationCode")), str(body, "pin"));
            return tran("0", "OK");
        });
        b.on("POST", "/BrineNoAPI/PaymentCenters/setPCPin/{pin}/{pcuuid}", r -> {
            setPin(b, paymentCenter(b, "uuid", r.param("pcuuid")), r.param("pin"));
            return tran("0", "OK");
        });
        b.on("POST", "/BrineNoAPI/PaymentCenters/validatePin/{pin}/{activationCode}", r ->
                checkPin(b, r.param("activationCode"), r.param("pin")));
        StandInBackend.Route validateBody = r -> {
            JsonObject body = r.json();
            return checkPin(b, str(body, "activationCode"), str(body, "pin"));
        };
        b.on("POST", "/BrineNoAPI/PaymentCenters/validatePinPC", validateBody);
        b.on("POST", "/BrineNoAPI/PaymentCenters/validatePinPCNew", validateBody);

        // Home screens
        b.on("GET", "/BrineNoAPI/PaymentCenters/pcDetails/{activationCode}", r ->
                paymentCenter(b, "activationCode", r.param("activationCode")));
        b.on("GET", "/BrineNoAPI/PaymentCenters/collection/{activationCode}", r ->
                paymentCenter(b, "activationCode", r.param("activationCode")));
        b.on("GET", "/api/brineno-get/v2/financier/{id}", r -> {
            JsonObject financier = find(list(b, "financiers"), "id", r.param("id"));
            if (financier == null) {
                throw new Failure(404, "Financier not found");
            }
            return common(true, "OK", financier);
        });
        b.on("GET", "/BrineNoAPI/MerchantSales/getMerchantTod/{activationCode}", r -> {
            String id = str(paymentCenter(b, "activationCode", r.param("activationCode")), "id");
            double sales = 0, fees = 0;
            for (JsonElement e : list(b, "transactions")) {
                JsonObject t = e.getAsJsonObject();
                if (id.equals(str(t, "idPaymentCenter")) && today(b).equals(str(t, "tranDate"))) {
                    sales += num(t, "billAmount");
                    fees += num(t, "merchantFee");
                }
            }
            JsonObject tod = new JsonObject();
            tod.addProperty("totalSales", sales);
            tod.addProperty("totalTranfee", fees);
            JsonObject answer = new JsonObject();
            answer.add("merchantsTod", tod);
            return answer;
        });
        b.on("GET", "/BrineNoAPI/MerchantSales/getTranHistory/{idPaymentCenter}", r -> {
            JsonArray recent = new JsonArray();
            JsonArray all = list(b, "transactions");
            for (int i = all.size() - 1; i >= 0 && recent.size() < 10; i--) {
                if (r.param("idPaymentCenter").equals(str(all.get(i).getAsJsonObject(), "idPaymentCenter"))) {
                    recent.add(all.get(i));
                }
            }
            return recent;
        });

        // Messages of the payment center
        b.on("POST", "/BrineNoAPI/PaymentCenterMessage/getUnreadMessages/{pcUuid}", r -> {
            JsonArray unread = pcMessages(b, r.param("pcUuid"), "N");
            return unread.size() == 0 ? common(false, CommonResponseUtil.NO_MESSAGE, null) : common(true, "OK", unread);
        });
        b.on("POST", "/BrineNoAPI/PaymentCenterMessage/getReadMessages/{pcUuid}", r ->
                common(true, "OK", pcMessages(b, r.param("pcUuid"), "Y")));
        b.on("POST", "/BrineNoAPI/PaymentCenterMessage/updateReadMessage/{pcUuid}/{idMessage}", r -> {
            JsonObject message = find(list(b, "pcMessages"), "id", r.param("idMessage"));
            if (message == null || !r.param("pcUuid").equals(str(message, "pcUuid"))) {
                return common(false, "Message not found", null);
            }
            message.addProperty("isRead", "Y");
            return common(true, "OK", pcMessages(b, r.param("pcUuid"), "N"));
        });

        // Messages of the load distributor
        b.on("GET", "/DitoAPI/DistributorMessage/{idDistributor}/read", r ->
                common(true, "OK", distributorMessages(b, r.param("idDistributor"), r.param("isRead"))));
        b.on("PUT", "/DitoAPI/DistributorMessage/{idDistributor}/{idMessage}", r -> {
            JsonObject message = find(list(b, "distributorMessages"), "id", r.param("idMessage"));
            if (message == null || !r.param("idDistributor").equals(str(message, "idDistributor"))) {
                return common(false, "Message not found", null);
            }
            message.addProperty("isRead", "Y");
            return common(true, "OK", distributorMessages(b, r.param("idDistributor"), "N"));
        });
    }

    /** "0" for the right PIN; otherwise code "-1" with the account's state or the PIN error. */
    private static JsonObject checkPin(StandInBackend b, String activationCode, String pin) {
        JsonObject pc = find(list(b, "paymentCenters"), "activationCode", activationCode);
        if (pc == null || CommonResponseUtil.TRASHED.equals(str(pc, "status"))) {
            return tran("-1", CommonResponseUtil.TRASHED);
        }
        if (yes(pc, "isBlocked")) {
            return tran("-1", CommonResponseUtil._BLOCKED);
        }
        if (!Objects.equals(str(pc, "pin"), pin)) {
            return tran("-1", CommonResponseUtil.INVALID_PIN);
        }
        String expire = str(pc, "pinExpire");
        if (expire != null && expire.compareTo(today(b)) < 0) {
            return tran("-1", CommonResponseUtil.PIN_EXPIRED);
        }
        return tran("0", "0");
    }

    /** A new PIN holds for 90 days from the server date. */
    private static void setPin(StandInBackend b, JsonObject pc, String pin) {
        pc.addProperty("pin", pin);
        pc.addProperty("pinExpire", LocalDate.parse(today(b)).plusDays(90).toString());
    }

    private static JsonArray pcMessages(StandInBackend b, String pcUuid, String isRead) {
        JsonArray found = new JsonArray();
        for (JsonElement e : list(b, "pcMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (pcUuid.equals(str(m, "pcUuid")) && isRead.equals(str(m, "isRead"))) {
                found.add(pick(m, "id", "message", "ts"));
            }
        }
        return found;
    }

    /** A null isRead (the query left out) gives all of the distributor's messages. */
    private static JsonArray distributorMessages(StandInBackend b, String idDistributor, String isRead) {
        JsonArray found = new JsonArray();
        for (JsonElement e : list(b, "distributorMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (idDistributor.equals(str(m, "idDistributor")) && (isRead == null || isRead.equals(str(m, "isRead")))) {
                found.add(pick(m, "id", "subject", "message", "tranDate"));
            }
        }
        return found;
    }

    // Helpers shared with the other route classes

    static JsonObject tran(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    /** A CommonResponse: resultCode "S" or "F"; a null info is left out. */
    static JsonObject common(boolean success, String message, JsonElement info) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", success ? CommonResponseUtil._SUCCESS : CommonResponseUtil._FAIL);
        answer.addProperty("resultMessage", message);
        if (info != null) {
            answer.add("resultInfo", info);
        }
        return answer;
    }

    static JsonObject system(StandInBackend b) {
        return b.state.getAsJsonObject("system");
    }

    /** The server date, yyyy-MM-dd. */
    static String today(StandInBackend b) {
        return str(system(b), "date");
    }

    static JsonArray list(StandInBackend b, String key) {
        return b.state.getAsJsonArray(key);
    }

    /** The first item whose field, read as text, equals value; null if none. */
    static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement e : items) {
            if (Objects.equals(str(e.getAsJsonObject(), field), value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject paymentCenter(StandInBackend b, String field, String value) {
        JsonObject pc = find(list(b, "paymentCenters"), field, value);
        if (pc == null) {
            throw new Failure(404, "Payment center not found");
        }
        return pc;
    }

    static JsonObject pick(JsonObject from, String... fields) {
        JsonObject copy = new JsonObject();
        for (String field : fields) {
            if (from.has(field)) {
                copy.add(field, from.get(field));
            }
        }
        return copy;
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean yes(JsonObject o, String field) {
        return CommonResponseUtil._TRUE.equals(str(o, field));
    }

    static long nextId(JsonArray items) {
        long max = 0;
        for (JsonElement e : items) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
        }
        return max + 1;
    }
}

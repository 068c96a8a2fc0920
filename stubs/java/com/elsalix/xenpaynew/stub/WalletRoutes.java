/*
 * Money-handling endpoints of the stand-in backend on the bills side: remitting the cash collected
 * (to a collector or directly), bills-credit orders with their proof image, converting the bills
 * wallet to DITO load, the transaction history and earnings, the wallet ledgers, and the merchant's
 * fees and biller list. The cash to remit is the payment center's forCollectionAmt, which each
 * postpaid payment raises; a remit lowers it.
 */
package com.elsalix.xenpaynew.stub;

import static com.elsalix.xenpaynew.stub.StartupRoutes.common;
import static com.elsalix.xenpaynew.stub.StartupRoutes.find;
import static com.elsalix.xenpaynew.stub.StartupRoutes.list;
import static com.elsalix.xenpaynew.stub.StartupRoutes.nextId;
import static com.elsalix.xenpaynew.stub.StartupRoutes.num;
import static com.elsalix.xenpaynew.stub.StartupRoutes.paymentCenter;
import static com.elsalix.xenpaynew.stub.StartupRoutes.pick;
import static com.elsalix.xenpaynew.stub.StartupRoutes.str;
import static com.elsalix.xenpaynew.stub.StartupRoutes.today;
import static com.elsalix.xenpaynew.stub.StartupRoutes.tran;
import static com.elsalix.xenpaynew.stub.StartupRoutes.yes;

import com.elsalix.xenpaynew.stub.StandInBackend.Failure;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class WalletRoutes {

    private static final String[] CREDIT_ORDER = {"id", "uuid", "amount", "remarks", "isApproved", "tranDate",
            "tranTime"};
    private static final int HISTORY_PAGE = 10;

    static void register(StandInBackend b) {
        // Remit to a collector: the app scans the collector's QR ("uid,uuidQR"), posts the amount,
        // then polls until the collector confirms (here on the second look) or cancels.
        b.on("GET", "/BrineNoAPI/Collections/checkIfCanRemit/{versionCode}", r -> tran("0", "Y"));
        b.on("GET", "/BrineNoAPI/DirectRemit/getAvailableAmountToRemit/{idPaymentCenter}", r ->
                tran("0", String.valueOf(num(paymentCenter(b, "id", r.param("idPaymentCenter")), "forCollectionAmt"))));
        b.on("GET", "/BrineNoAPI/Collectors/uid/{uid}", r -> {
            JsonObject collector = find(list(b, "collectors"), "uid", r.param("uid"));
            if (collector == null) {
                throw new Failure(404, "Collector not found");
            }
            return pick(collector, "id", "firstName", "mi", "lastName");
        });
        b.on("POST", "/BrineNoAPI/Collectors/createCollectorTranPreProcess/{version}", r -> {
            JsonObject collection = r.json();
            JsonObject pc = paymentCenter(b, "id", str(collection, "idPaymentCenter"));
            double amount = num(collection, "forCollection");
            if (find(list(b, "collectorRemits"), "uuidQR", str(collection, "uuidQR")) != null) {
                return tran("-1", "This QR code was already used.");
            }
            if (amount <= 0 || amount > num(pc, "forCollectionAmt") + 0.005) {
                return tran("-1", String.format("The amount to remit is not within the collection of PHP %,.2f.",
                        num(pc, "forCollectionAmt")));
            }
            collection.addProperty("id", nextId(list(b, "collectorRemits")));
            collection.addProperty("isConfirmed", "N");
            collection.addProperty("isCancelled", "N");
            collection.addProperty("looks", 0);
            list(b, "collectorRemits").add(collection);
            return tran("0", "OK");
        });
        b.on("GET", "/BrineNoAPI/Collectors/getCollectorConfirmation/{uuidQR}", r -> {
            JsonObject collection = find(list(b, "collectorRemits"), "uuidQR", r.param("uuidQR"));
            if (collection == null) {
                JsonObject none = new JsonObject();
                none.addProperty("uuidQR", r.param("uuidQR"));
                none.addProperty("isConfirmed", "N");
                return none;
            }
            collection.addProperty("looks", collection.get("looks").getAsInt() + 1);
            boolean open = !yes(collection, "isConfirmed") && !yes(collection, "isCancelled");
            if (open && collection.get("looks").getAsInt() >= 2) {
                collection.addProperty("isConfirmed", "Y");
                collection.addProperty("tranDate", today(b));
                collection.addProperty("tranTime", now());
                // the collector has the cash: the collection goes down and the credit comes back
                JsonObject pc = paymentCenter(b, "id", str(collection, "idPaymentCenter"));
                double amount = num(collection, "forCollection");
                pc.addProperty("forCollectionAmt", round(num(pc, "forCollectionAmt") - amount));
                pc.addProperty("allowedToTransact", round(num(pc, "allowedToTransact") + amount));
            }
            return pick(collection, "id", "uuidQR", "isConfirmed", "idPaymentCenter", "forCollection", "idCollector");
        });
        b.on("GET", "/BrineNoAPI/Collectors/findIfCancelled/{uuidQR}", r -> {
            JsonObject collection = find(list(b, "collectorRemits"), "uuidQR", r.param("uuidQR"));
            return tran("0", collection != null && yes(collection, "isCancelled") ? "CANCELLED" : "OK");
        });
        b.on("GET", "/BrineNoAPI/Collectors/cancelCollection/{uuidQR}", r -> {
            JsonObject collection = find(list(b, "collectorRemits"), "uuidQR", r.param("uuidQR"));
            if (collection != null && yes(collection, "isConfirmed")) {
                return tran("-1", "CONFIRMED");
            }
            if (collection != null) {
                collection.addProperty("isCancelled", "Y");
            }
            return tran("0", "OK");
        });

        // Direct remit: the amount comes off the collection at once; the remit waits for approval.
        b.on("GET", "/BrineNoAPI/DirectRemit/checkIfPending/{idPaymentCenter}", r -> {
            for (JsonObject remit : newest(list(b, "directRemits"), "idPaymentCenter", r.param("idPaymentCenter"))) {
                if (!yes(remit, "isApproved")) {
                    return tran("-1", "You still have a pending direct remit.");
                }
            }
            return tran("0", "OK");
        });
        b.on("GET", "/BrineNoAPI/DirectRemit/findByIdPaymentCenter/{idPaymentCenter}/{page}", r ->
                page(newest(list(b, "directRemits"), "idPaymentCenter", r.param("idPaymentCenter")),
                        Integer.parseInt(r.param("page")), 50));
        b.on("POST", "/BrineNoAPI/DirectRemit/insertRemit", r -> {
            JsonObject remit = r.json();
            JsonObject pc = paymentCenter(b, "id", str(remit, "idPaymentCenter"));
            double amount = num(remit, "amount");
            if (amount <= 0 || amount > num(pc, "forCollectionAmt") + 0.005) {
                return tran("-1", "NOT_OK");
            }
            long id = nextId(list(b, "directRemits"));
            remit.addProperty("id", id);
            remit.addProperty("tranId", String.valueOf(id));
            remit.addProperty("isApproved", "N");
            list(b, "directRemits").add(remit);
            pc.addProperty("forCollectionAmt", round(num(pc, "forCollectionAmt") - amount));
            return tran("0", "OK");
        });
        b.on("GET", "/BrineNoAPI/DirectRemit/getTransaction/{uuid}", r -> {
            JsonObject remit = find(list(b, "directRemits"), "uuid", r.param("uuid"));
            if (remit == null) {
                throw new Failure(404, "Direct remit not found");
            }
            return tran(str(remit, "id"), str(remit, "isApproved"));
        });

        // Bills-credit orders (a wallet reload asked of the financier, with a proof image)
        b.on("GET", "/BrineNoAPI/pcCreditOrder/getCreditOrderByBuyer/{idBuyer}", r -> {
            JsonArray orders = new JsonArray();
            for (JsonObject order : newest(list(b, "creditOrders"), "idBuyer", r.param("idBuyer"))) {
                orders.add(pick(order, CREDIT_ORDER));
            }
            return common(true, "OK", orders);
        });
        b.on("POST", "/BrineNoAPI/pcCreditOrder/insert/{pcUuid}", r -> {
            JsonObject param = r.json();
            JsonObject pc = paymentCenter(b, "uuid", r.param("pcUuid"));
            checkTopUp(b, "BRINENO_MINIMUM_TOP_UP", num(param, "amount"));
            for (JsonObject order : newest(list(b, "creditOrders"), "idBuyer", str(pc, "id"))) {
                if (!yes(order, "isApproved")) {
                    throw new Failure(400, "Cannot create multiple order, You still have pending order");
                }
            }
            JsonObject order = pick(param, "uuid", "amount", "remarks", "idSeller");
            order.addProperty("id", nextId(list(b, "creditOrders")));
            order.add("idBuyer", pc.get("id"));
            order.addProperty("isApproved", "N");
            order.addProperty("tranDate", today(b));
            order.addProperty("tranTime", now());
            list(b, "creditOrders").add(order);
            return common(true, "OK", pick(order, CREDIT_ORDER));
        });
        b.on("POST", "/BrineNoAPI/pcCreditOrder/updateAmountAndRemarks/{pcUuid}", r -> {
            JsonObject param = r.json();
            JsonObject order = pendingOrder(b, str(param, "uuid"), r.param("pcUuid"));
            checkTopUp(b, "BRINENO_MINIMUM_TOP_UP", num(param, "amount"));
            order.add("amount", param.get("amount"));
            order.add("remarks", param.get("remarks"));
            return common(true, "OK", pick(order, CREDIT_ORDER));
        });
        b.on("POST", "/BrineNoAPI/pcCreditOrder/delete/{uuid}/{pcUuid}", r -> {
            JsonObject order = pendingOrder(b, r.param("uuid"), r.param("pcUuid"));
            list(b, "creditOrders").remove(order);
            return common(true, "Order cancelled", pick(order, CREDIT_ORDER));
        });
        b.on("POST", "/api/brineno-dito-attachment/buy-credit/{id}", r -> {
            if (find(list(b, "creditOrders"), "id", r.param("id")) == null) {
                throw new Failure(404, "Order not found");
            }
            return keepImage(b, "creditOrderImages", r.param("id"), r.body);
        });
        b.on("GET", "/BrineNoAPI/images/buy-credit/{file}", r -> image(b, "creditOrderImages", r.param("file")));

        // Conversion of the bills wallet to DITO load of the store's distributor
        b.on("POST", "/api/brineno-get/v1/procedure/convert-brineno-to-dito-load", r -> {
            JsonObject param = r.json();
            JsonObject pc = paymentCenter(b, "id", str(param, "idPaymentCenter"));
            JsonObject distributor = find(list(b, "distributors"), "uuidStore", str(pc, "uuid"));
            double amount = num(param, "amount");
            JsonObject result = new JsonObject();
            result.add("uuid", param.get("uuid"));
            if (distributor == null) {
                result.addProperty("result", "No DITO account is linked to this store.");
            } else if (amount <= 0) {
                result.addProperty("result", "Enter an amount to convert.");
            } else if (amount > num(pc, "walletBalance")) {
                result.addProperty("result", "Insufficient wallet balance.");
            } else {
                pc.addProperty("walletBalance", round(num(pc, "walletBalance") - amount));
                distributor.addProperty("loadBalance", round(num(distributor, "loadBalance") + amount));
                JsonObject conversion = pick(param, "uuid", "idPaymentCenter", "amount");
                conversion.addProperty("id", nextId(list(b, "ditoConversions")));
                conversion.add("uuidDistributor", distributor.get("uuid"));
                conversion.addProperty("tranDate", today(b));
                conversion.addProperty("tranTime", now());
                list(b, "ditoConversions").add(conversion);
                result.addProperty("result", "OK");
            }
            JsonObject answer = common(true, "OK", result);
            answer.addProperty("success", true);
            answer.add("referenceId", param.get("uuid"));
            return answer;
        });

        // Bills-wallet ledger, newest first, and the conversions alone
        b.on("GET", "/api/brineno-get/v1/payment-center-wallet/{idPc}/{sortBy}/{limit}", r ->
                common(true, "OK", page(ledger(b, r.param("idPc"), false), 0, Integer.parseInt(r.param("limit")))));
        b.on("GET", "/api/brineno-get/v1/payment-center-wallet/dito-conversion-transactions/{idPc}/{sortBy}/{limit}",
                r -> common(true, "OK", page(ledger(b, r.param("idPc"), true), 0, Integer.parseInt(r.param("limit")))));

        // Transaction history, search and earnings, from the payments recorded
        b.on("GET", "/BrineNoAPI/MerchantSales/getTranHistoryByPage/{idAndPage}", r -> {
            String[] key = r.param("idAndPage").split("[+ ]");
            List<JsonObject> payments = newest(list(b, "transactions"), "idPaymentCenter", key[0]);
            return page(payments, Integer.parseInt(key[1]), HISTORY_PAGE);
        });
        b.on("GET", "/BrineNoAPI/MerchantSales/getTranHistoryByTranIDAndIdPaymentCenter/{id}/{idPaymentCenter}", r -> {
            for (JsonObject t : newest(list(b, "transactions"), "idPaymentCenter", r.param("idPaymentCenter"))) {
                if (r.param("id").equals(str(t, "tranId"))) {
                    return t;
                }
            }
            throw new Failure(404, "Transaction ID " + r.param("id") + " not found");
        });
        b.on("GET", "/BrineNoAPI/MerchantSales/getDailyTransaction/{activationCode}", r ->
                earnings(b, paymentCenter(b, "activationCode", r.param("activationCode")), 10));
        b.on("GET", "/BrineNoAPI/MerchantSales/getMerchantMonthlyEarned/{activationCode}", r ->
                earnings(b, paymentCenter(b, "activationCode", r.param("activationCode")), 7));

        // The merchant's convenience fee, and the billers on its list with their fees
        b.on("PUT", "/BrineNoAPI/PaymentCenters/merchantFee/{merchantFee}/{activationCode}", r -> {
            paymentCenter(b, "activationCode", r.param("activationCode"))
                    .addProperty("paymentCenterFee", Double.parseDouble(r.param("merchantFee")));
            return tran("0", "OK");
        });
        b.on("GET", "/BrineNoAPI/Billers/updateMerchantFee/{idBiller}/{idPaymentCenter}/{merchantFee}", r -> {
            paymentCenter(b, "id", r.param("idPaymentCenter"));
            JsonObject biller = find(list(b, "billers"), "id", r.param("idBiller"));
            if (biller == null) {
                return tran("-1", "Biller not found");
            }
            biller.addProperty("merchantFee", Double.parseDouble(r.param("merchantFee")));
            return tran("0", "OK");
        });
        b.on("GET", "/BrineNoAPI/Billers/updateMerchantFeeAll/{idPaymentCenter}/{merchantFee}", r -> {
            paymentCenter(b, "id", r.param("idPaymentCenter"));
            for (JsonElement biller : list(b, "billers")) {
                biller.getAsJsonObject().addProperty("merchantFee", Double.parseDouble(r.param("merchantFee")));
            }
            return tran("0", "OK");
        });
        // a biller taken off the list waits under "unlistedBillers" until it is added back
        b.on("DELETE", "/BrineNoAPI/Billers/pcBiller/{idBiller}/{idPaymentCenter}", r -> {
            paymentCenter(b, "id", r.param("idPaymentCenter"));
            JsonObject biller = find(list(b, "billers"), "id", r.param("idBiller"));
            if (biller == null) {
                return tran("-1", "Biller not found");
            }
            list(b, "billers").remove(biller);
            list(b, "unlistedBillers").add(biller);
            return tran("0", "OK");
        });
        b.on("POST", "/BrineNoAPI//Billers/pcBiller", r -> {
            JsonObject pcBiller = r.json();
            paymentCenter(b, "id", str(pcBiller, "idPC"));
            if (find(list(b, "billers"), "id", str(pcBiller, "idBiller")) != null) {
                return tran("0", "EXIST");
            }
            JsonObject biller = find(list(b, "unlistedBillers"), "id", str(pcBiller, "idBiller"));
            if (biller == null) {
                throw new Failure(404, "Biller not found");
            }
            for (String fee : new String[]{"enablerFee", "financierFee", "merchantFee"}) {
                biller.add(fee, pcBiller.get(fee));
            }
            list(b, "unlistedBillers").remove(biller);
            list(b, "billers").add(biller);
            return tran("0", "OK");
        });
        b.on("GET", "/BrineNoAPI/Billers/getBillerByType/{type}/{activationCode}", r -> {
            paymentCenter(b, "activationCode", r.param("activationCode"));
            return catalog(b, r.param("type"), "");
        });
        b.on("POST", "/BrineNoAPI/Billers/getBillerByName/{type}/{value}", r ->
                catalog(b, r.param("type"), r.param("value")));
    }

    /** Every biller, listed or not, of a type (0 = all) whose code or name holds the text. */
    private static JsonArray catalog(StandInBackend b, String type, String text) {
        JsonArray found = new JsonArray();
        for (String key : new String[]{"billers", "unlistedBillers"}) {
            for (JsonElement e : list(b, key)) {
                JsonObject biller = e.getAsJsonObject();
                String name = (str(biller, "billerCode") + " " + str(biller, "billerName")).toUpperCase();
                if (("0".equals(type) || type.equals(str(biller, "type"))) && name.contains(text.toUpperCase())) {
                    found.add(biller);
                }
            }
        }
        return found;
    }

    /**
     * The payments of the center added up per day (keyLength 10, yyyy-MM-dd) or per month
     * (keyLength 7, yyyy-MM), newest first.
     */
    private static JsonArray earnings(StandInBackend b, JsonObject pc, int keyLength) {
        Map<String, JsonObject> totals = new LinkedHashMap<>();
        for (JsonObject t : newest(list(b, "transactions"), "idPaymentCenter", str(pc, "id"))) {
            String key = str(t, "tranDate").substring(0, keyLength);
            JsonObject total = totals.get(key);
            if (total == null) {
                total = new JsonObject();
                total.addProperty("id", totals.size() + 1);
                total.add("idParent", pc.get("id"));
                total.addProperty(keyLength == 10 ? "tranDate" : "monthCode", key);
                totals.put(key, total);
            }
            total.addProperty("tranCtr", (long) num(total, "tranCtr") + 1);
            total.addProperty("totalSales", round(num(total, "totalSales") + num(t, "billAmount")));
            total.addProperty("totalTranfee", round(num(total, "totalTranfee") + num(t, "merchantFee")));
            total.addProperty("totalAtmFee", 0.0);
            total.addProperty("totalFees", round(num(total, "totalFees") + num(t, "serviceFee") + num(t, "financierFee")
                    + num(t, "merchantFee")));
        }
        JsonArray answer = new JsonArray();
        totals.values().forEach(answer::add);
        return answer;
    }

    /**
     * The bills-wallet ledger of the center, newest first: approved credit orders add to it, the
     * payments of a prepaid center and the conversions to DITO load take from it. Balances are
     * worked back from the wallet balance now; ids count the entries from the oldest.
     */
    private static List<JsonObject> ledger(StandInBackend b, String idPc, boolean conversionsOnly) {
        JsonObject pc = paymentCenter(b, "id", idPc);
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject order : newest(list(b, "creditOrders"), "idBuyer", str(pc, "id"))) {
            if (yes(order, "isApproved")) {
                entries.add(entry(order, num(order, "amount"), 0, "Wallet reload, order " + str(order, "id"), false));
            }
        }
        for (JsonObject t : yes(pc, "isPrepaid") ? newest(list(b, "transactions"), "idPaymentCenter", str(pc, "id"))
                : new ArrayList<JsonObject>()) {
            entries.add(entry(t, 0, num(t, "totalAmount"), "Bills payment, Tran ID " + str(t, "tranId"), false));
        }
        for (JsonObject conversion : newest(list(b, "ditoConversions"), "idPaymentCenter", str(pc, "id"))) {
            entries.add(entry(conversion, 0, num(conversion, "amount"), "DITO Load Conversion", true));
        }
        sortNewestFirst(entries);
        double balance = num(pc, "walletBalance");
        List<JsonObject> ledger = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            JsonObject entry = entries.get(i);
            entry.addProperty("id", entries.size() - i);
            entry.addProperty("idPc", str(pc, "id"));
            entry.addProperty("newBalance", round(balance));
            balance = balance - num(entry, "amountAdd") + num(entry, "amountSub");
            entry.addProperty("oldBalance", round(balance));
            if (entry.remove("conversion").getAsBoolean() || !conversionsOnly) {
                ledger.add(entry);
            }
        }
        return ledger;
    }

    private static JsonObject entry(JsonObject source, double add, double sub, String remarks, boolean conversion) {
        JsonObject entry = pick(source, "tranDate", "tranTime");
        if (!entry.has("tranTime")) {
            entry.addProperty("tranTime", "00:00:00");
        }
        entry.addProperty("amountAdd", add);
        entry.addProperty("amountSub", sub);
        entry.addProperty("remarks", remarks);
        entry.addProperty("conversion", conversion);
        return entry;
    }

    private static JsonObject pendingOrder(StandInBackend b, String uuid, String pcUuid) {
        JsonObject order = find(list(b, "creditOrders"), "uuid", uuid);
        String idBuyer = str(paymentCenter(b, "uuid", pcUuid), "id");
        if (order == null || yes(order, "isApproved") || !idBuyer.equals(str(order, "idBuyer"))) {
            throw new Failure(404, "No pending order " + uuid);
        }
        return order;
    }

    // Helpers shared with DitoRoutes

    /** Items whose field equals value, newest (last added) first. */
    static List<JsonObject> newest(JsonArray items, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (value.equals(str(items.get(i).getAsJsonObject(), field))) {
                found.add(items.get(i).getAsJsonObject());
            }
        }
        return found;
    }

    /** By tranDate and tranTime, the latest first. */
    static void sortNewestFirst(List<JsonObject> entries) {
        entries.sort((x, y) -> (str(y, "tranDate") + str(y, "tranTime"))
                .compareTo(str(x, "tranDate") + str(x, "tranTime")));
    }

    /** Page number page (counted from 0) of size items. */
    static JsonArray page(List<JsonObject> items, int page, int size) {
        JsonArray answer = new JsonArray();
        for (int i = Math.max(0, page * size); i < Math.min(items.size(), (page + 1) * size); i++) {
            answer.add(items.get(i));
        }
        return answer;
    }

    /** Orders under the top-up minimum (the property, else the fallback the app shows) are refused. */
    static void checkTopUp(StandInBackend b, String property, double amount) {
        String value = str(b.state.getAsJsonObject("properties"), property);
        double minimum = value != null ? Double.parseDouble(value) : property.startsWith("DITO") ? 500 : 1000;
        if (amount < minimum) {
            throw new Failure(400, String.format("Minimum top up should be PHP %,.2f", minimum));
        }
    }

    static String now() {
        return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /** The bytes of the (only) file part of a multipart body. */
    static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = lineEnd < 0 ? -1 : text.indexOf("\r\n" + text.substring(0, lineEnd), start);
        if (end < 0) {
            throw new Failure(400, "No file uploaded");
        }
        return Arrays.copyOfRange(body, start, end);
    }

    /** Keeps the uploaded file under the key and id; answers a JSON string, as the app reads a String. */
    static String keepImage(StandInBackend b, String key, String id, byte[] body) {
        b.state.getAsJsonObject(key).addProperty(id, Base64.getEncoder().encodeToString(filePart(body)));
        return "\"OK\"";
    }

    /** An uploaded image, by its file name ("id.jpg"). */
    static byte[] image(StandInBackend b, String key, String file) {
        JsonElement image = b.state.getAsJsonObject(key).get(file.replaceFirst("\\.jpg$", ""));
        if (image == null) {
            throw new Failure(404, "No image " + file);
        }
        return Base64.getDecoder().decode(image.getAsString());
    }
}

/*
 * DITO side of the stand-in backend: the store's distributor and its login, load selling through
 * load jobs, promos, load-credit orders with their proof image, direct remits to the parent
 * distributor and the DITO wallet ledger. Selling load takes the load's price from the
 * distributor's balance; every sale is kept under "ditoLoads".
 */
package com.elsalix.xenpaynew.stub;

import static com.elsalix.xenpaynew.stub.StartupRoutes.common;
import static com.elsalix.xenpaynew.stub.StartupRoutes.find;
import static com.elsalix.xenpaynew.stub.StartupRoutes.list;
import static com.elsalix.xenpaynew.stub.StartupRoutes.nextId;
import static com.elsalix.xenpaynew.stub.StartupRoutes.num;
import static com.elsalix.xenpaynew.stub.StartupRoutes.pick;
import static com.elsalix.xenpaynew.stub.StartupRoutes.str;
import static com.elsalix.xenpaynew.stub.StartupRoutes.today;
import static com.elsalix.xenpaynew.stub.StartupRoutes.yes;
import static com.elsalix.xenpaynew.stub.WalletRoutes.checkTopUp;
import static com.elsalix.xenpaynew.stub.WalletRoutes.image;
import static com.elsalix.xenpaynew.stub.WalletRoutes.keepImage;
import static com.elsalix.xenpaynew.stub.WalletRoutes.newest;
import static com.elsalix.xenpaynew.stub.WalletRoutes.now;
import static com.elsalix.xenpaynew.stub.WalletRoutes.page;
import static com.elsalix.xenpaynew.stub.WalletRoutes.round;
import static com.elsalix.xenpaynew.stub.WalletRoutes.sortNewestFirst;

import com.elsalix.xenpaynew.stub.StandInBackend.Failure;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

class DitoRoutes {

    private static final String[] JOB = {"id", "uuidTran", "idDistributor", "uuidDistributor", "uuidStore", "qty",
            "loadName", "loadType", "subscriberNo", "offerId", "status"};
    private static final String[] ORDER = {"id", "uuid", "qty", "purchasePrice", "discountRate", "remarks", "idBuyer",
            "idSeller", "isApproved", "tranDate", "tranTime"};

    static void register(StandInBackend b) {
        b.on("GET", "/DitoAPI/Distributor/getByUuidStore/{uuidStore}", r -> {
            JsonObject distributor = find(list(b, "distributors"), "uuidStore", r.param("uuidStore"));
            if (distributor == null) {
                return common(false, "No distributor for this store", null);
            }
            JsonObject answer = distributor.deepCopy();
            answer.remove("password");
            JsonArray found = new JsonArray();
            found.add(answer);
            return common(true, "OK", found);
        });
        // form fields: username = the distributor's uuid, password = its password ("" if it has none)
        b.on("POST", "/DitoAPI/login", r -> {
            JsonObject distributor = find(list(b, "distributors"), "uuid", r.param("username"));
            if (distributor == null || !Objects.equals(Objects.toString(str(distributor, "password"), ""),
                    Objects.toString(r.param("password"), ""))) {
                throw new Failure(401, "Invalid username or password");
            }
            JsonObject token = new JsonObject();
            token.addProperty("accessToken", UUID.randomUUID().toString());
            JsonArray tokens = new JsonArray();
            tokens.add(token);
            return tokens;
        });
        b.on("GET", "/DitoAPI/Property/checkIsSystemUp", r ->
                common(true, "OK", b.state.getAsJsonObject("ditoSystem").get("systemUp")));
        b.on("GET", "/DitoAPI/Property/checkIsLoadingUp", r ->
                common(true, "OK", b.state.getAsJsonObject("ditoSystem").get("loadingUp")));
        b.on("GET", "/DitoAPI/Promo", r -> common(true, "OK", list(b, "ditoPromos")));

        // Sales of the store: today's total and profit, and the history by pages counted from 1
        b.on("GET", "/DitoAPI/ConsumedLoad/salesToday/{uuidStore}", r -> {
            JsonObject distributor = find(list(b, "distributors"), "uuidStore", r.param("uuidStore"));
            double sales = 0;
            for (JsonObject load : newest(list(b, "ditoLoads"), "uuidStore", r.param("uuidStore"))) {
                sales += today(b).equals(str(load, "tranDate")) ? num(load, "qty") : 0;
            }
            JsonObject total = new JsonObject();
            total.addProperty("loadTransactionToday", round(sales));
            double rate = distributor == null ? 0 : num(distributor, "sellingDiscount");
            total.addProperty("profitToday", round(sales * rate / 100));
            return common(true, "OK", total);
        });
        b.on("GET", "/DitoAPI/ConsumedLoad/getHistory/{uuidStore}/page", r ->
                common(true, "OK", page(newest(list(b, "ditoLoads"), "uuidStore", r.param("uuidStore")),
                        Integer.parseInt(r.param("page")) - 1, Integer.parseInt(r.param("pageSize")))));

        // A load job reads as Processing once; at the next look it is done (OK), the distributor's
        // balance paying the load's price, or FAIL if the balance no longer covers it.
        b.on("POST", "/DitoAPI/oauth/LoadJob/insert", r -> {
            JsonObject job = r.json();
            JsonObject distributor = find(list(b, "distributors"), "id", str(job, "idDistributor"));
            if (distributor == null) {
                return common(false, "Distributor not found", null);
            }
            if (num(job, "qty") <= 0) {
                return common(false, "Invalid load amount", null);
            }
            if (num(distributor, balance(distributor)) < num(job, "qty")) {
                return common(false, "Insufficient load balance", null);
            }
            job.addProperty("id", nextId(list(b, "ditoLoadJobs")));
            job.add("uuidDistributor", distributor.get("uuid"));
            job.addProperty("status", "Processing");
            job.addProperty("looked", false);
            list(b, "ditoLoadJobs").add(job);
            return common(true, "OK", pick(job, JOB));
        });
        b.on("GET", "/DitoAPI/oauth/LoadJob/viewTransaction/{uuid}", r -> {
            JsonObject job = find(list(b, "ditoLoadJobs"), "uuidTran", r.param("uuid"));
            if (job == null) {
                throw new Failure(404, "Load job not found");
            }
            if ("Processing".equals(str(job, "status")) && job.get("looked").getAsBoolean()) {
                job.addProperty("status", sell(b, job) ? "OK" : "FAIL");
            }
            job.addProperty("looked", true);
            return common(true, "OK", pick(job, JOB));
        });
        b.on("GET", "/DitoAPI/oauth/ConsumedLoad/getTransaction/{uuidTran}", r -> {
            JsonObject load = find(list(b, "ditoLoads"), "uuid", r.param("uuidTran"));
            if (load == null) {
                throw new Failure(404, "Load transaction not found");
            }
            return common(true, "OK", load);
        });

        // Load-credit orders of a distributor, newest first; with none the result is left out
        b.on("GET", "/DitoAPI/OrderLoad/getHistoryByBuyer/{uuidBuyer}", r -> {
            JsonArray orders = new JsonArray();
            for (JsonObject order : newest(list(b, "ditoOrders"), "uuidBuyer", r.param("uuidBuyer"))) {
                orders.add(pick(order, ORDER));
            }
            return orders.size() == 0 ? common(false, "No orders", null) : common(true, "OK", orders);
        });
        b.on("POST", "/DitoAPI/OrderLoad/insert", r -> {
            JsonObject param = r.json();
            checkTopUp(b, "DITO_MINIMUM_TOP_UP", num(param, "qty"));
            for (JsonObject order : newest(list(b, "ditoOrders"), "uuidBuyer", str(param, "uuidBuyer"))) {
                if (!yes(order, "isApproved")) {
                    throw new Failure(400, "Cannot create multiple order, You still have pending order");
                }
            }
            JsonObject order = pick(param, "uuid", "qty", "purchasePrice", "discountRate", "remarks", "idBuyer",
                    "idSeller", "uuidBuyer");
            order.addProperty("id", nextId(list(b, "ditoOrders")));
            order.addProperty("isApproved", "N");
            order.addProperty("tranDate", today(b));
            order.addProperty("tranTime", now());
            list(b, "ditoOrders").add(order);
            return common(true, "OK", pick(order, ORDER));
        });
        b.on("POST", "/DitoAPI/OrderLoad/updateTransaction", r -> {
            JsonObject param = r.json();
            JsonObject order = pendingOrder(b, str(param, "uuid"));
            checkTopUp(b, "DITO_MINIMUM_TOP_UP", num(param, "qty"));
            for (String field : new String[]{"qty", "purchasePrice", "remarks"}) {
                if (param.has(field)) {
                    order.add(field, param.get(field));
                }
            }
            return common(true, "OK", pick(order, ORDER));
        });
        b.on("DELETE", "/DitoAPI/oauth/OrderLoad/{uuid}", r -> {
            list(b, "ditoOrders").remove(pendingOrder(b, r.param("uuid")));
            return common(true, "Order cancelled", null);
        });
        b.on("POST", "/api/brineno-dito-attachment/order-load/{id}", r -> {
            if (find(list(b, "ditoOrders"), "id", r.param("id")) == null) {
                throw new Failure(404, "Order not found");
            }
            return keepImage(b, "ditoOrderImages", r.param("id"), r.body);
        });
        b.on("GET", "/DitoAPI/images/order-load/{file}", r -> image(b, "ditoOrderImages", r.param("file")));

        // Direct remits of a postpaid distributor to its parent, newest first; a remit takes its
        // amount off what is for remittance and waits for the parent's approval
        b.on("GET", "/DitoAPI/DirectRemit/getHistory/{idChild}", r ->
                common(true, "OK", page(newest(list(b, "ditoRemits"), "idChild", r.param("idChild")), 0, 1000)));
        b.on("POST", "/DitoAPI/DirectRemit/insert", r -> {
            JsonObject remit = r.json();
            JsonObject distributor = find(list(b, "distributors"), "id", str(remit, "idChild"));
            if (distributor == null) {
                throw new Failure(404, "Distributor not found");
            }
            if (num(remit, "amount") <= 0 || num(remit, "amount") > num(distributor, "forRemittance") + 0.005) {
                throw new Failure(400, "The amount is not within what is for remittance.");
            }
            remit.addProperty("id", nextId(list(b, "ditoRemits")));
            remit.addProperty("isApproved", "N");
            remit.addProperty("tranDate", today(b));
            remit.addProperty("tranTime", now());
            list(b, "ditoRemits").add(remit);
            forRemittance(distributor, -num(remit, "amount"));
            return common(true, "OK", remit);
        });

        b.on("GET", "/DitoAPI/Wallet/getByOwnerUUID/{ownerUUID}/{limit}", r -> {
            JsonObject distributor = find(list(b, "distributors"), "uuid", r.param("ownerUUID"));
            if (distributor == null) {
                throw new Failure(404, "Wallet not found");
            }
            return common(true, "OK", page(ledger(b, distributor), 0, Integer.parseInt(r.param("limit"))));
        });
    }

    /** A prepaid distributor sells from its load balance, a postpaid one from its available credit. */
    private static String balance(JsonObject distributor) {
        return yes(distributor, "isPrepaid") ? "loadBalance" : "availableCredit";
    }

    /** What a postpaid distributor owes its parent (kept as text, like "1500.00"), changed by amount. */
    private static void forRemittance(JsonObject distributor, double amount) {
        distributor.addProperty("forRemittance",
                String.format(Locale.ROOT, "%.2f", num(distributor, "forRemittance") + amount));
    }

    /** Completes a load job: the balance pays the load's price and the sale is recorded. */
    private static boolean sell(StandInBackend b, JsonObject job) {
        JsonObject distributor = find(list(b, "distributors"), "id", str(job, "idDistributor"));
        double price = num(job, "qty");
        if (num(distributor, balance(distributor)) < price) {
            return false;
        }
        distributor.addProperty(balance(distributor), round(num(distributor, balance(distributor)) - price));
        if (!yes(distributor, "isPrepaid")) {
            forRemittance(distributor, price);
        }
        JsonObject load = pick(job, "uuidStore", "idDistributor", "loadName", "loadType", "offerId", "qty",
                "subscriberNo");
        long id = nextId(list(b, "ditoLoads"));
        load.addProperty("id", id);
        load.add("uuid", job.get("uuidTran"));
        load.addProperty("ditoAck", "DITO-" + (800000 + id));
        load.addProperty("tranDate", today(b));
        load.addProperty("tranTime", now());
        list(b, "ditoLoads").add(load);
        return true;
    }

    /**
     * The DITO wallet ledger of a distributor, newest first: approved load-credit orders and
     * conversions from the bills wallet add to it, sales take from it. Balances are worked back
     * from the load balance now; ids count the entries from the oldest.
     */
    private static List<JsonObject> ledger(StandInBackend b, JsonObject distributor) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject order : newest(list(b, "ditoOrders"), "uuidBuyer", str(distributor, "uuid"))) {
            if (yes(order, "isApproved")) {
                entries.add(entry(order, num(order, "qty"), 0));
            }
        }
        for (JsonObject conversion : newest(list(b, "ditoConversions"), "uuidDistributor", str(distributor, "uuid"))) {
            entries.add(entry(conversion, num(conversion, "amount"), 0));
        }
        for (JsonObject load : newest(list(b, "ditoLoads"), "idDistributor", str(distributor, "id"))) {
            entries.add(entry(load, 0, num(load, "qty")));
        }
        sortNewestFirst(entries);
        double balance = num(distributor, "loadBalance");
        for (int i = 0; i < entries.size(); i++) {
            JsonObject entry = entries.get(i);
            entry.addProperty("id", entries.size() - i);
            entry.add("ownerUUID", distributor.get("uuid"));
            entry.addProperty("qtyNewBalance", round(balance));
            balance = balance - num(entry, "qtyAdd") + num(entry, "qtySub");
            entry.addProperty("qtyOldBalance", round(balance));
        }
        return entries;
    }

    private static JsonObject entry(JsonObject source, double add, double sub) {
        JsonObject entry = pick(source, "tranDate", "tranTime");
        entry.addProperty("qtyAdd", add);
        entry.addProperty("qtySub", sub);
        entry.add("referenceUUID", source.get("uuid"));
        return entry;
    }

    private static JsonObject pendingOrder(StandInBackend b, String uuid) {
        JsonObject order = find(list(b, "ditoOrders"), "uuid", uuid);
        if (order == null || yes(order, "isApproved")) {
            throw new Failure(404, "No pending order " + uuid);
        }
        return order;
    }
}

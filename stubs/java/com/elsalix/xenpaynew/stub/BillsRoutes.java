/*
 * Bills-payment endpoints of the stand-in backend: billers, payment references, pre-checks, the
 * ORMECO validation, the payment post and the transaction look-up.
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
import static com.elsalix.xenpaynew.stub.StartupRoutes.system;
import static com.elsalix.xenpaynew.stub.StartupRoutes.today;
import static com.elsalix.xenpaynew.stub.StartupRoutes.tran;
import static com.elsalix.xenpaynew.stub.StartupRoutes.yes;

import com.elsalix.xenpaynew.biller_validation.ormeco.constants.OrmecoValidationResult;
import com.elsalix.xenpaynew.stub.StandInBackend.Failure;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Objects;
import java.util.function.Predicate;

class BillsRoutes {

    /** The fields of a biller the app reads as BillerJr; the rest of a seed biller stays here. */
    private static final String[] BILLER_JR = {"id", "billerCode", "billerName", "enablerFee", "financierFee",
            "merchantFee", "referenceLabel", "referenceLength", "isWithRefFile", "isRefonAPI",
            "isPartialPaymentAllowed", "isWithGraphicHint", "isDueDateAccepted", "amountLabels", "isCreditAllowed",
            "qrCodeEncoding", "isManualInputOnly"};
    /** The fields of a biller the app reads as Biller. */
    private static final String[] BILLER = {"id", "billerCode", "billerClass", "billRemarks", "isPartialPaymentAllowed"};

    static void register(StandInBackend b) {
        // Billers
        b.on("GET", "/BrineNoAPI/Billers/getBillerByTypeCount", r -> {
            JsonArray types = new JsonArray();
            for (JsonElement e : list(b, "billerTypes")) {
                String type = str(e.getAsJsonObject(), "type");
                JsonObject count = new JsonObject();
                count.addProperty("type", Long.parseLong(type));
                count.addProperty("count", billers(b, x -> type.equals(str(x, "type")), BILLER_JR).size());
                types.add(count);
            }
            return types;
        });
        StandInBackend.Route allBillers = r -> {
            paymentCenter(b, "activationCode", r.param("activationCode"));
            return billers(b, x -> true, BILLER_JR);
        };
        b.on("GET", "/BrineNoAPI/Billers/getAllBillers/{activationCode}", allBillers);
        b.on("GET", "/BrineNoAPI/Billers/billerJr/{activationCode}", allBillers);
        b.on("GET", "/BrineNoAPI/Billers/billers/{activationCode}", r -> {
            paymentCenter(b, "activationCode", r.param("activationCode"));
            return codes(b, x -> true);
        });
        b.on("GET", "/BrineNoAPI/Billers/billersByType/{type}/{activationCode}", r -> {
            paymentCenter(b, "activationCode", r.param("activationCode"));
            return codes(b, ofType(r.param("type")));
        });
        b.on("GET", "/BrineNoAPI/Billers/billersByTypeAndName/{type}/{name}", r -> {
            String name = r.param("name").toUpperCase();
            return codes(b, ofType(r.param("type")).and(x -> str(x, "billerCode").toUpperCase().contains(name)
                    || str(x, "billerName").toUpperCase().contains(name)));
        });
        b.on("GET", "/BrineNoAPI/Billers/getPayInterface/{billerCode}", r ->
                tran("0", str(biller(b, r.param("billerCode")), "payInterface")));
        b.on("GET", "/BrineNoAPI/Billers/preCheckBiller/{billerCode}", r ->
                tran("0", find(list(b, "billers"), "billerCode", r.param("billerCode")) != null ? "OK"
                        : "Biller " + r.param("billerCode") + " is not available."));
        b.on("GET", "/BrineNoAPI/Billers/getFees/{activationCode}/{billerCode}", r -> {
            paymentCenter(b, "activationCode", r.param("activationCode"));
            return pick(biller(b, r.param("billerCode")), BILLER_JR);
        });
        b.on("GET", "/XenMerchApi/Billers/get-biller-class-by-biller-code/{billerCode}", r -> {
            JsonArray found = new JsonArray();
            found.add(pick(biller(b, r.param("billerCode")), BILLER));
            return found;
        });
        b.on("GET", "/api/brineno-get/v1/biller/{billerCode}", r ->
                common(true, "OK", pick(biller(b, r.param("billerCode")), BILLER)));
        // 0 when the account number has the biller's reference length.
        b.on("GET", "/api/brineno-get/v1/biller/{idBiller}/{acctNo}", r -> {
            JsonObject biller = find(list(b, "billers"), "id", r.param("idBiller"));
            if (biller == null) {
                throw new Failure(404, "Biller not found");
            }
            long length = (long) num(biller, "referenceLength");
            return length == 0 || r.param("acctNo").length() == length ? "0" : "1";
        });

        // Pre-checks of the payment center
        b.on("GET", "/BrineNoAPI/PaymentCenters/preCheck/{activationCode}", r -> {
            JsonObject pc = paymentCenter(b, "activationCode", r.param("activationCode"));
            if (!system(b).get("systemUp").getAsBoolean()) {
                return tran("0", "SYSTEM UNDER MAINTENANCE");
            }
            String refusal = refusal(b, pc, 0, 0);
            return tran("0", refusal != null ? refusal : "OK");
        });
        b.on("GET", "/BrineNoAPI/PaymentCenters/getisWithUpdateConfig/{id}", r -> {
            paymentCenter(b, "id", r.param("id"));
            return tran("0", CommonResponseUtil._FALSE);
        });
        b.on("GET", "/BrineNoAPI/PaymentCenters/updateConfig/{id}", r -> {
            paymentCenter(b, "id", r.param("id"));
            return tran("0", "OK");
        });

        // Payment references: the reference file is searched by biller and account number, and the
        // bills found are tagged with the uuid the app then reads them back by.
        b.on("GET", "/BrineNoAPI/PaymentReference/createReference/{key}", r -> {
            String[] key = parts(r.param("key"));
            return tag(b, key[0], key[1], key[2]) > 0 ? tran("0", "OK") : tran("-1", "NOT_FOUND");
        });
        b.on("GET", "/BrineNoAPI/PaymentReference/createPelcoReference/{key}", r -> {
            String[] key = parts(r.param("key"));
            return tag(b, key[0], key[1], key[2]) > 0 ? common(true, "OK", null)
                    : common(false, "Account " + key[1] + " not found.", null);
        });
        b.on("GET", "/BrineNoAPI/PaymentReference/getReference/{key}", r -> {
            String[] key = parts(r.param("key"));
            JsonArray found = new JsonArray();
            for (JsonElement e : list(b, "references")) {
                JsonObject ref = e.getAsJsonObject();
                if (key[0].equals(str(ref, "uuid")) && key[1].equals(str(ref, "billerCode"))) {
                    found.add(ref);
                }
            }
            return found;
        });
        b.on("POST", "/BrineNoAPI/PaymentReference/bill-valid-until/{uuid}", r -> {
            JsonObject ref = find(list(b, "references"), "uuid", r.param("uuid"));
            if (ref == null) {
                return common(false, "Reference not found", new JsonPrimitive("NOT_FOUND"));
            }
            String until = str(ref, "billValidUntil");
            boolean valid = until == null || until.compareTo(today(b)) >= 0;
            return common(true, "OK", new JsonPrimitive(valid ? CommonResponseUtil.VALID : "EXPIRED"));
        });
        b.on("POST", "/api/brineno-insert/v1/payment_reference", r -> {
            JsonObject ref = r.json();
            ref.addProperty("id", nextId(list(b, "references")));
            ref.addProperty("code", "0");
            ref.addProperty("amount2", "0");
            ref.addProperty("arrears", 0.0);
            ref.addProperty("surcharge", "0.00");
            ref.addProperty("reconnectionFee", "0.00");
            list(b, "references").add(ref);
            return common(true, "OK", ref);
        });
        b.on("POST", "/BrineNoAPI/BohecoII/getDetails/{pcUuid}/{accountNumber}", r -> {
            paymentCenter(b, "uuid", r.param("pcUuid"));
            JsonObject ref = reference(b, CommonResponseUtil.BOHECO_2, r.param("accountNumber"));
            if (ref == null) {
                return common(false, "Account not found", null);
            }
            JsonObject bill = new JsonObject();
            bill.addProperty("accountNumber", str(ref, "referenceNo"));
            bill.addProperty("consumerName", str(ref, "accountName"));
            bill.addProperty("dueDate", str(ref, "dueDate"));
            bill.addProperty("netAmount", num(ref, "amount"));
            bill.addProperty("servicePeriodEnd", str(ref, "billMonth"));
            return common(true, "OK", bill);
        });
        // The contact number given on the account's last payment.
        b.on("GET", "/BrineNoAPI/Payments/getContactNumber/{versionCode}/{billerCode}/{acctNo}", r -> {
            JsonObject biller = find(list(b, "billers"), "billerCode", r.param("billerCode"));
            JsonArray all = list(b, "transactions");
            for (int i = all.size() - 1; i >= 0 && biller != null; i--) {
                JsonObject t = all.get(i).getAsJsonObject();
                String contact = str(t, "contactNumber");
                if (str(biller, "id").equals(str(t, "idBiller")) && r.param("acctNo").equals(str(t, "acctNo"))
                        && contact != null && !contact.isEmpty()) {
                    return tran("0", contact);
                }
            }
            return tran("0", "NOT_FOUND");
        });

        // Amount checks, the ORMECO validation, the payment and its look-up
        b.on("POST", "/BrineNoAPI/Payments/preCheckBillAmount", r -> {
            JsonObject body = r.json();
            String refusal = refusal(b, paymentCenter(b, "id", str(body, "idPC")), num(body, "billAmount"), num(body, "amount"));
            return tran("0", refusal != null ? refusal : "OK");
        });
        b.on("POST", "/api/brineno-biller-validation/ormeco", r -> {
            JsonObject body = r.json();
            JsonObject info = new JsonObject();
            info.addProperty("referenceNumber", str(body, "referenceNumber"));
            info.addProperty("amount", num(body, "billAmount"));
            info.addProperty("inputtedDueDate", str(body, "dueDate"));
            info.addProperty("result", ormeco(str(body, "referenceNumber"), Math.round(num(body, "billAmount") * 100),
                    str(body, "dueDate"), LocalDate.parse(today(b)), info));
            return common(true, "OK", info);
        });
        b.on("POST", "/XenPayAPI/Payments/createPaymentTransactionV283", r -> pay(b, r.json()));
        b.on("GET", "/BrineNoAPI/Payments/getTransaction/{uuid}", r -> {
            JsonObject t = find(list(b, "transactions"), "uuidResponse", r.param("uuid"));
            if (t == null) {
                throw new Failure(404, "Transaction not found");
            }
            return t;
        });
    }

    /**
     * Checks the PIN and the amount, takes the total off the balance (the wallet of a prepaid
     * center; the credit of a postpaid one, whose cash for collection grows by it), lowers the
     * bill paid in the reference file and records the transaction. An accepted payment answers
     * "#" and the transaction id.
     */
    private static JsonObject pay(StandInBackend b, JsonObject param) {
        JsonObject pc = paymentCenter(b, "uuid", str(param, "uuIdPc"));
        if (!Objects.equals(str(param, "pcPin"), str(pc, "pin"))) {
            throw new Failure(400, CommonResponseUtil.INVALID_PIN);
        }
        JsonObject t = param.getAsJsonObject("paymentRequest").deepCopy();
        double total = num(t, "totalAmount");
        String refusal = refusal(b, pc, num(t, "billAmount"), total);
        if (refusal != null) {
            return tran("-1", refusal);
        }
        String balance = yes(pc, "isPrepaid") ? "walletBalance" : "allowedToTransact";
        pc.addProperty(balance, num(pc, balance) - total);
        pc.addProperty("isLowBalance", num(pc, balance) < CommonResponseUtil.BILLS_PAYMENT_MIN_CRED ? "Y" : "N");
        if (!yes(pc, "isPrepaid")) {
            pc.addProperty("forCollectionAmt", num(pc, "forCollectionAmt") + total);
        }
        JsonObject ref = find(list(b, "references"), "id", str(param, "idRef"));
        if (ref != null && str(ref, "referenceNo").equals(str(t, "refNo"))) {
            double left = num(ref, "amount") - num(t, "billAmount");
            if (left < 0.005) {
                list(b, "references").remove(ref);
            } else {
                ref.addProperty("amount", String.format("%.2f", left));
            }
        }
        long id = nextId(list(b, "transactions"));
        t.addProperty("id", id);
        t.addProperty("tranId", id);
        t.addProperty("idPaymentCenter", pc.get("id").getAsLong());
        t.addProperty("uuidResponse", str(param, "uuid"));
        t.addProperty("tranDate", today(b));
        list(b, "transactions").add(t);
        return tran("0", "#" + id);
    }

    /** Why the center may not pay this bill amount and total now; null when it may. */
    private static String refusal(StandInBackend b, JsonObject pc, double billAmount, double total) {
        if (yes(pc, "isBlocked")) {
            return CommonResponseUtil.MERCHANT_IS_BLOCKED;
        }
        if (yes(pc, "isTransactionSuspended")) {
            return CommonResponseUtil.MERCHANT_IS_TRANSACTION_SUSPENDED;
        }
        double max = Double.parseDouble(str(b.state.getAsJsonObject("properties"), "MAX_BILL_AMOUNT"));
        if (billAmount > max) {
            return "The bill amount is over the maximum of PHP " + String.format("%,.2f", max) + ".";
        }
        if (total > num(pc, yes(pc, "isPrepaid") ? "walletBalance" : "allowedToTransact")) {
            return "Insufficient balance.";
        }
        return null;
    }

    /**
     * The reference is 11 account digits, two check digits, then ten digits that less the amount
     * in centavos give the due date (yyMMdd) and its two check digits. Each pair of check digits
     * makes a weighted sum a multiple of ten.
     */
    private static int ormeco(String ref, long centavos, String inputtedDueDate, LocalDate today, JsonObject info) {
        if (ref == null || !ref.matches("\\d{23}")) {
            return OrmecoValidationResult.INVALID_REFERENCE_LENGTH;
        }
        if (!checked(ref, new int[]{12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2}, 11, 11)) {
            return OrmecoValidationResult.FS_FM_INVALID;
        }
        if (!checked(ref, new int[]{3, 4, 9}, 11, 12)) {
            return OrmecoValidationResult.FS_SM_INVALID;
        }
        String second = String.valueOf(Long.parseLong(ref.substring(13)) - centavos);
        if (second.length() < 8 || !checked(second, new int[]{7, 6, 5, 4, 3, 2}, 6, 6)) {
            return OrmecoValidationResult.SS_FM_INVALID;
        }
        if (!checked(second, new int[]{3, 4, 9}, 6, 7)) {
            return OrmecoValidationResult.SS_SM_INVALID;
        }
        LocalDate dueDate;
        try {
            dueDate = LocalDate.parse(second.substring(0, 6),
                    DateTimeFormatter.ofPattern("uuMMdd").withResolverStyle(ResolverStyle.STRICT));
        } catch (DateTimeParseException e) {
            return OrmecoValidationResult.SS_FM_INVALID;
        }
        String generated = dueDate.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        info.addProperty("generatedDueDate", generated);
        if (dueDate.isBefore(today)) {
            return OrmecoValidationResult.PAST_DUE;
        }
        if (inputtedDueDate != null && !inputtedDueDate.isEmpty() && !inputtedDueDate.equals(generated)) {
            return OrmecoValidationResult.DUE_DATE_MISMATCH;
        }
        return OrmecoValidationResult.ALL_VALID;
    }

    /** The first count digits times the weights (repeated as needed) plus the check digit end in 0. */
    private static boolean checked(String digits, int[] weights, int count, int checkDigit) {
        int sum = digits.charAt(checkDigit) - '0';
        for (int i = 0; i < count; i++) {
            sum += (digits.charAt(i) - '0') * weights[i % weights.length];
        }
        return sum % 10 == 0;
    }

    /** Tags the unpaid bills of the account with the uuid; returns how many were found. */
    private static int tag(StandInBackend b, String billerCode, String accountNo, String uuid) {
        int found = 0;
        for (JsonElement e : list(b, "references")) {
            JsonObject ref = e.getAsJsonObject();
            if (billerCode.equals(str(ref, "billerCode")) && accountNo.equals(str(ref, "referenceNo"))) {
                ref.addProperty("uuid", uuid);
                found++;
            }
        }
        return found;
    }

    private static JsonObject reference(StandInBackend b, String billerCode, String accountNo) {
        for (JsonElement e : list(b, "references")) {
            JsonObject ref = e.getAsJsonObject();
            if (billerCode.equals(str(ref, "billerCode")) && accountNo.equals(str(ref, "referenceNo"))) {
                return ref;
            }
        }
        return null;
    }

    /** Values the app joins with "+" in one path segment (the "+" reads back as a space). */
    private static String[] parts(String segment) {
        return segment.split("[+ ]");
    }

    private static JsonObject biller(StandInBackend b, String billerCode) {
        JsonObject biller = find(list(b, "billers"), "billerCode", billerCode);
        if (biller == null) {
            throw new Failure(404, "Biller " + billerCode + " not found");
        }
        return biller;
    }

    /** Type 0 stands for every type. */
    private static Predicate<JsonObject> ofType(String type) {
        return x -> "0".equals(type) || type.equals(str(x, "type"));
    }

    private static JsonArray billers(StandInBackend b, Predicate<JsonObject> which, String... fields) {
        JsonArray found = new JsonArray();
        for (JsonElement e : list(b, "billers")) {
            if (which.test(e.getAsJsonObject())) {
                found.add(pick(e.getAsJsonObject(), fields));
            }
        }
        return found;
    }

    private static JsonArray codes(StandInBackend b, Predicate<JsonObject> which) {
        JsonArray found = new JsonArray();
        for (JsonElement e : billers(b, which, "billerCode")) {
            found.add(e.getAsJsonObject().get("billerCode"));
        }
        return found;
    }
}

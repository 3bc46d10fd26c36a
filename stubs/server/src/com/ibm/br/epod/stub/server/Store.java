package com.ibm.br.epod.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.ibm.fiat.epod.common.dto.AuditDTO;
import com.ibm.fiat.epod.common.dto.ChecklistVehicleDTO;
import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.dto.CommissionVehicleDTO;
import com.ibm.fiat.epod.common.dto.CountryDTO;
import com.ibm.fiat.epod.common.dto.CurrentVersionAppDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingItemDTO;
import com.ibm.fiat.epod.common.dto.ImageDTO;
import com.ibm.fiat.epod.common.dto.LocationDTO;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.dto.PODHistoryDTO;
import com.ibm.fiat.epod.common.dto.PODSaveResponseDTO;
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;
import com.ibm.fiat.epod.common.dto.ShippingDTO;
import com.ibm.fiat.epod.common.dto.UserDTO;
import com.ibm.fiat.epod.common.dto.UserResumeDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.dto.VehicleShippedDTO;
import com.ibm.fiat.epod.common.enums.CommissionStatusEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleActionEnum;
import com.ibm.fiat.epod.common.enums.PhotoTypeEnum;
import com.ibm.fiat.epod.common.enums.StatusEnum;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The data of the stand-in for the app's server (see StubServer): seeded from stubs/server/seed.json,
 * kept in memory, changed by what the app sends. Written from the app's callers. Every method is
 * synchronized, as the HTTP thread writes and tests read.
 */
public class Store {

    /** Dates as epoch milliseconds both ways, as the app's GsonUtil writes and reads them. */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
            .create();

    /** An uploaded image: its kind (POD, SCHEDA, DAMAGE), the text params sent with it and its bytes. */
    public record Image(String kind, String name, Map<String, String> params, byte[] bytes) {
    }

    /** The shape of seed.json. */
    private static class Seed {
        CurrentVersionAppDTO currentVersionApp;
        List<CountryDTO> countries;
        List<LocationDTO> locations;
        List<JsonObject> users;
        List<VehicleDTO> vehicles;
        Map<String, String> modelColorImages;
        List<ShippingDTO> shippings;
        List<VehicleShippedDTO> vehiclesShipped;
        List<CommissionDTO> commissions;
        List<PODHistoryDTO> podHistory;
    }

    private final CurrentVersionAppDTO currentVersionApp;
    private final Map<Integer, CountryDTO> countries = new LinkedHashMap<>();
    private final Map<Long, LocationDTO> locations = new LinkedHashMap<>();
    private final Map<String, UserDTO> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<String, VehicleDTO> vehicles = new LinkedHashMap<>();
    private final Map<String, byte[]> modelColorImages = new LinkedHashMap<>();
    private final Map<String, ShippingDTO> shippings = new LinkedHashMap<>();
    private final List<VehicleShippedDTO> vehiclesShipped;
    private final Map<Long, CommissionDTO> commissions = new LinkedHashMap<>();
    private final List<PODHistoryDTO> podHistory;
    private final Map<Long, PODDTO> pods = new LinkedHashMap<>();
    private final Map<Long, ChecklistVehicleDTO> checklists = new LinkedHashMap<>();
    private final Map<Long, AuditDTO> audits = new LinkedHashMap<>();
    private final Map<Long, DamageTrackingDTO> damageTrackings = new LinkedHashMap<>();
    private final Map<Long, Image> images = new LinkedHashMap<>();
    /**
     * One counter serves every kind of id (POD, history entry, checklist, audit, damage tracking,
     * item, image, commission vehicle), so ids never repeat across kinds; the first one given is
     * 100001.
     */
    private long nextId = 100000;

    public Store(Path seedFile) throws IOException {
        Seed seed = GSON.fromJson(Files.readString(seedFile, StandardCharsets.UTF_8), Seed.class);
        currentVersionApp = seed.currentVersionApp;
        seed.countries.forEach(c -> countries.put(c.getId(), c));
        seed.locations.forEach(l -> locations.put(l.getId(), l));
        for (JsonObject user : seed.users) {
            UserDTO dto = GSON.fromJson(user, UserDTO.class);
            users.put(dto.getUsername(), dto);
            passwords.put(dto.getUsername(), user.get("password").getAsString());
        }
        seed.vehicles.forEach(v -> vehicles.put(v.getId(), v));
        seed.modelColorImages.forEach((key, png) -> modelColorImages.put(key, Base64.getDecoder().decode(png)));
        seed.shippings.forEach(s -> shippings.put(s.getId(), s));
        vehiclesShipped = new ArrayList<>(seed.vehiclesShipped);
        seed.commissions.forEach(c -> commissions.put(c.getId(), c));
        podHistory = new ArrayList<>(seed.podHistory);
    }

    private long newId() {
        return ++nextId;
    }

    /** A deep copy, so answers never share objects with the store. */
    static <T> T copy(T object, Class<T> type) {
        return object == null ? null : GSON.fromJson(GSON.toJson(object), type);
    }

    // Users and locations

    /** The user whose password matches, or null. */
    public synchronized UserDTO login(String username, String password) {
        return password != null && password.equals(passwords.get(username)) ? users.get(username) : null;
    }

    public synchronized UserDTO user(String username) {
        return users.get(username);
    }

    public synchronized UserDTO user(Integer id) {
        return users.values().stream().filter(u -> u.getId().equals(id)).findFirst().orElse(null);
    }

    public synchronized List<LocationDTO> locationsOf(UserDTO user) {
        List<LocationDTO> result = new ArrayList<>();
        if (user != null) {
            user.getLocations().forEach(id -> result.add(copy(locations.get(id), LocationDTO.class)));
        }
        return result;
    }

    /** The "user" claim of the session token: the fields the app's SecurityUser.User reads. */
    public synchronized Map<String, Object> userClaim(UserDTO user) {
        Map<String, Object> claim = new LinkedHashMap<>();
        claim.put("id", user.getId());
        claim.put("name", user.getName());
        claim.put("username", user.getUsername());
        claim.put("email", user.getEmail());
        if (user.getLocale() != null) {
            claim.put("locale", user.getLocale().name());
        }
        claim.put("phoneNumber", user.getPhoneNumber());
        claim.put("signatureCode", user.getSignatureCode());
        claim.put("sectorId", user.getSectorId());
        claim.put("sectorName", user.getSectorName());
        claim.put("dateAccess", Instant.now().toEpochMilli());
        if (user.getExpireAccess() != null) {
            claim.put("expireAccess", user.getExpireAccess().getTime());
        }
        List<Map<String, Object>> userLocations = new ArrayList<>();
        LinkedHashSet<Integer> countryIds = new LinkedHashSet<>();
        for (LocationDTO location : locationsOf(user)) {
            userLocations.add(Map.of("id", location.getId(), "code", location.getCode(), "name", location.getName(),
                    "countryId", location.getCountryId()));
            countryIds.add(location.getCountryId());
        }
        claim.put("locations", userLocations);
        List<Map<String, Object>> userCountries = new ArrayList<>();
        countryIds.forEach(id -> userCountries.add(Map.of("id", id, "name", countries.get(id).getName())));
        claim.put("countries", userCountries);
        return claim;
    }

    public synchronized UserDTO updateUser(UserDTO sent) {
        UserDTO user = user(sent.getId());
        if (user == null) {
            return null;
        }
        if (sent.getName() != null) user.setName(sent.getName());
        if (sent.getEmail() != null) user.setEmail(sent.getEmail());
        if (sent.getPhoneNumber() != null) user.setPhoneNumber(sent.getPhoneNumber());
        if (sent.getSignatureCode() != null) user.setSignatureCode(sent.getSignatureCode());
        if (sent.getLocale() != null) user.setLocale(sent.getLocale());
        return copy(user, UserDTO.class);
    }

    public synchronized boolean updateLocale(UserDTO sent) {
        UserDTO user = user(sent.getId());
        if (user != null) {
            user.setLocale(sent.getLocale());
        }
        return user != null;
    }

    /** Every user, for the app's offline PIN checks, each with its first location. */
    public synchronized List<UserResumeDTO> usersWorkOffline() {
        List<UserResumeDTO> result = new ArrayList<>();
        for (UserDTO user : users.values()) {
            UserResumeDTO resume = new UserResumeDTO();
            resume.setId(user.getId());
            resume.setUsername(user.getUsername());
            resume.setSignatureCode(user.getSignatureCode());
            resume.setSectorId(user.getSectorId());
            resume.setLocationId(user.getLocations().isEmpty() ? null : user.getLocations().iterator().next());
            result.add(resume);
        }
        return result;
    }

    /**
     * Not synchronized and not copied: callers get the seeded object itself, unchanged for the
     * life of the store.
     */
    public CurrentVersionAppDTO currentVersionApp() {
        return currentVersionApp;
    }

    // Vehicles and shippings

    /** The vehicle with the damage trackings saved for it, or null for an unknown VIN. */
    public synchronized VehicleDTO vehicle(String vin) {
        VehicleDTO vehicle = copy(vehicles.get(vin), VehicleDTO.class);
        if (vehicle != null) {
            vehicle.setDamagesTrackingHistory(damageHistory(vin));
        }
        return vehicle;
    }

    public synchronized byte[] modelColorImage(String model, String color) {
        return modelColorImages.get(model.toLowerCase() + "/" + color.toLowerCase());
    }

    /** Shippings not done that go to one of the user's locations. */
    public synchronized List<ShippingDTO> shippingsNotDone(Integer userId) {
        UserDTO user = user(userId);
        List<ShippingDTO> result = new ArrayList<>();
        for (ShippingDTO shipping : shippings.values()) {
            if (user != null && shipping.getStatus() != StatusEnum.DONE && user.getLocations().contains(shipping.getDeliveryLocationId())) {
                result.add(copy(shipping, ShippingDTO.class));
            }
        }
        return result;
    }

    public synchronized List<VehicleShippedDTO> vehiclesShippedNotDone(Integer userId) {
        List<String> shippingIds = shippingsNotDone(userId).stream().map(ShippingDTO::getId).toList();
        List<VehicleShippedDTO> result = new ArrayList<>();
        for (VehicleShippedDTO shipped : vehiclesShipped) {
            if (shippingIds.contains(shipped.getShippingId())) {
                VehicleShippedDTO answer = copy(shipped, VehicleShippedDTO.class);
                answer.setVehicleContent(vehicle(shipped.getVehicleId()));
                result.add(answer);
            }
        }
        return result;
    }

    // POD

    /**
     * Keeps the POD, adds a POD history entry for each of its vehicles and marks its shipping done.
     * Answers one entry per shipping service id of its vehicles.
     */
    public synchronized List<PODSaveResponseDTO> savePod(PODDTO pod) {
        long podServiceId = newId();
        // The POD is kept as sent, with no check of its shipping, vehicles or user.
        pods.put(podServiceId, pod);
        LinkedHashSet<String> shippingServiceIds = new LinkedHashSet<>();
        Long locationId = Boolean.TRUE.equals(pod.getIsCreatorUserReceiving()) ? pod.getToLocationId() : pod.getFromLocationId();
        UserDTO creator = user(pod.getUserCreatedId());
        for (PODVehicleDTO podVehicle : pod.getPodVehicles()) {
            shippingServiceIds.add(podVehicle.getShippingServiceId());
            PODHistoryDTO history = new PODHistoryDTO();
            history.setId(newId());
            history.setVehicleId(podVehicle.getVehicleId());
            history.setLocationId(locationId);
            history.setOccurredWhen(podVehicle.getOccurredWhen() != null ? podVehicle.getOccurredWhen() : pod.getOccurredWhen());
            history.setDelivered(podVehicle.getDelivered());
            history.setIsCreatorUserReceiving(pod.getIsCreatorUserReceiving());
            history.setUserCreated(pod.getUserCreatedUsername());
            history.setSectorCreatedName(creator != null ? creator.getSectorName() : null);
            podHistory.add(history);
        }
        // An unknown or missing shipping id is ignored without error.
        if (pod.getShippingId() != null && shippings.containsKey(pod.getShippingId())) {
            shippings.get(pod.getShippingId()).setStatus(StatusEnum.DONE);
        }
        List<PODSaveResponseDTO> answer = new ArrayList<>();
        shippingServiceIds.forEach(id -> answer.add(new PODSaveResponseDTO(podServiceId, id)));
        return answer;
    }

    public synchronized boolean hasPod(Long podServiceId) {
        return pods.containsKey(podServiceId);
    }

    /** Every POD history entry, each with its location. */
    public synchronized List<PODHistoryDTO> podHistory() {
        List<PODHistoryDTO> result = new ArrayList<>();
        for (PODHistoryDTO history : podHistory) {
            PODHistoryDTO answer = copy(history, PODHistoryDTO.class);
            LocationDTO location = locations.get(history.getLocationId());
            answer.setLocation(copy(location, LocationDTO.class));
            answer.setLocationDesc(location != null ? location.getCode() + " - " + location.getName() : null);
            result.add(answer);
        }
        return result;
    }

    /** The latest POD of the vehicle in that direction, or null. */
    public synchronized PODHistoryDTO podHistory(String vin, boolean isCreatorUserReceiving) {
        PODHistoryDTO found = null;
        for (PODHistoryDTO history : podHistory()) {
            if (history.getVehicleId().equals(vin) && Boolean.valueOf(isCreatorUserReceiving).equals(history.getIsCreatorUserReceiving())) {
                found = history;
            }
        }
        return found;
    }

    public synchronized List<PODDTO> pods() {
        return new ArrayList<>(pods.values());
    }

    // Checklists, audits, damage trackings and images

    public synchronized long saveChecklist(ChecklistVehicleDTO checklist) {
        // Kept as sent with no check; nothing else in the store reads checklists or audits beyond
        // listing them.
        long id = newId();
        checklists.put(id, checklist);
        return id;
    }

    public synchronized List<ChecklistVehicleDTO> checklists() {
        return new ArrayList<>(checklists.values());
    }

    public synchronized long saveAudit(AuditDTO audit) {
        long id = newId();
        audits.put(id, audit);
        return id;
    }

    public synchronized List<AuditDTO> audits() {
        return new ArrayList<>(audits.values());
    }

    /** Keeps the damage tracking read-only under a new service id, and gives each item one. */
    public synchronized long saveDamageTracking(DamageTrackingDTO damageTracking) {
        long id = newId();
        damageTracking.setId(id);
        damageTracking.setServiceId(id);
        damageTracking.setReadOnly(true);
        damageTracking.setDraft(false);
        damageTracking.setSchedaDanniImages(new LinkedHashSet<>());
        if (damageTracking.getDamageTrackingItems() == null) {
            damageTracking.setDamageTrackingItems(new LinkedHashSet<>());
        }
        for (DamageTrackingItemDTO item : damageTracking.getDamageTrackingItems()) {
            item.setId(newId());
            item.setServiceId(item.getId());
            item.setDamageTrackingId(id);
            item.setDraft(false);
            item.setDamageImages(new LinkedHashSet<>());
        }
        damageTrackings.put(id, damageTracking);
        return id;
    }

    private LinkedHashSet<DamageTrackingDTO> damageHistory(String vin) {
        LinkedHashSet<DamageTrackingDTO> history = new LinkedHashSet<>();
        for (DamageTrackingDTO damageTracking : damageTrackings.values()) {
            if (vin.equals(damageTracking.getVehicleId())) {
                DamageTrackingDTO answer = copy(damageTracking, DamageTrackingDTO.class);
                answer.setLocation(copy(locations.get(damageTracking.getLocationId()), LocationDTO.class));
                history.add(answer);
            }
        }
        return history;
    }

    public synchronized boolean savePodImage(String name, Map<String, String> params, byte[] bytes) {
        // Only the podId is checked; the other params are stored but not checked.
        boolean known = params.get("podId") != null && hasPod(Long.valueOf(params.get("podId")));
        if (known) {
            images.put(newId(), new Image("POD", name, params, bytes));
        }
        return known;
    }

    /** A scheda danni image of a saved damage tracking: listed in its history, downloadable by id. */
    public synchronized boolean saveSchedaDanniImage(String name, Map<String, String> params, byte[] bytes) {
        DamageTrackingDTO damageTracking = damageTracking(params);
        if (damageTracking == null) {
            return false;
        }
        ImageDTO image = imageOf(name, params, "SCHEDA", bytes);
        image.setDamageTrackingServiceId(damageTracking.getServiceId());
        damageTracking.getSchedaDanniImages().add(image);
        return true;
    }

    /** A damage image of the saved item with the same part, type, position and severity. */
    public synchronized boolean saveDamageImage(String name, Map<String, String> params, byte[] bytes) {
        DamageTrackingDTO damageTracking = damageTracking(params);
        if (damageTracking == null) {
            return false;
        }
        for (DamageTrackingItemDTO item : damageTracking.getDamageTrackingItems()) {
            if (Objects.equals(item.getDamagePartId(), params.get("damagePartId"))
                    && Objects.equals(item.getDamageTypeId(), params.get("damageTypeId"))
                    && Objects.equals(item.getDamagePosition(), params.get("damagePosition"))
                    && Objects.equals(Objects.toString(item.getDamageSeverityId(), null), params.get("damageSeverityId"))) {
                ImageDTO image = imageOf(name, params, "DAMAGE", bytes);
                image.setDamageTrackingItemServiceId(item.getServiceId());
                image.setDamagePartId(item.getDamagePartId());
                image.setDamageTypeId(item.getDamageTypeId());
                image.setDamagePosition(item.getDamagePosition());
                image.setDamageSeverityId(item.getDamageSeverityId());
                item.getDamageImages().add(image);
                return true;
            }
        }
        return false;
    }

    private DamageTrackingDTO damageTracking(Map<String, String> params) {
        String id = params.get("damageTrackingId");
        return id == null ? null : damageTrackings.get(Long.valueOf(id));
    }

    private ImageDTO imageOf(String name, Map<String, String> params, String kind, byte[] bytes) {
        long id = newId();
        images.put(id, new Image(kind, name, params, bytes));
        ImageDTO image = new ImageDTO();
        image.setId(id);
        image.setServiceId(id);
        image.setName(name);
        image.setReadOnly(true);
        image.setPhotoType(params.get("photoType") != null ? PhotoTypeEnum.valueOf(params.get("photoType")) : null);
        image.setUserCreatedId(params.get("userId") != null ? Integer.valueOf(params.get("userId")) : null);
        return image;
    }

    /** The bytes of an uploaded image of that kind, id and name, or null. */
    public synchronized byte[] image(String kind, long id, String name) {
        Image image = images.get(id);
        return image != null && image.kind().equals(kind) && image.name().equals(name) ? image.bytes() : null;
    }

    public synchronized List<Image> images() {
        return new ArrayList<>(images.values());
    }

    // Commissions

    /** Commissions in that status at one of the user's locations, with their location and vehicles. */
    public synchronized List<CommissionDTO> commissionsPending(CommissionStatusEnum status, UserDTO user) {
        List<CommissionDTO> result = new ArrayList<>();
        for (CommissionDTO commission : commissions.values()) {
            if (commission.getStatus() == status && user.getLocations().contains(commission.getLocationId())) {
                CommissionDTO answer = copy(commission, CommissionDTO.class);
                answer.setLocation(copy(locations.get(commission.getLocationId()), LocationDTO.class));
                for (CommissionVehicleDTO commissionVehicle : answer.getCommissionVehicles()) {
                    VehicleDTO vehicle = vehicle(commissionVehicle.getVehicleId());
                    if (vehicle == null) {
                        vehicle = new VehicleDTO();
                        vehicle.setId(commissionVehicle.getVehicleId());
                    }
                    commissionVehicle.setVehicle(vehicle);
                    commissionVehicle.setDamagesTrackingHistory(vehicle.getDamagesTrackingHistory());
                }
                result.add(answer);
            }
        }
        return result;
    }

    /** The stored commission itself (tests change it, e.g. its date), or null. */
    public synchronized CommissionDTO commission(Long id) {
        return commissions.get(id);
    }

    public synchronized boolean inCommission(Long commissionId, String vin) {
        CommissionDTO commission = commissions.get(commissionId);
        return commission != null && commission.getCommissionVehicles().stream()
                .anyMatch(v -> v.getVehicleId().equals(vin) && v.getAction() != CommissionVehicleActionEnum.REMOVED);
    }

    /**
     * Takes in the vehicles and signatures the app sends for a known commission: vehicles with a
     * service id replace the stored ones, new ones get a service id. Then sets the status.
     */
    public synchronized boolean updateCommission(CommissionDTO sent, CommissionStatusEnum status) {
        // Any status may be set from any other; no transition is checked.
        CommissionDTO commission = commissions.get(sent.getId());
        if (commission == null) {
            return false;
        }
        Map<Long, CommissionVehicleDTO> byServiceId = new LinkedHashMap<>();
        commission.getCommissionVehicles().forEach(v -> byServiceId.put(v.getServiceId(), v));
        if (sent.getCommissionVehicles() != null) {
            for (CommissionVehicleDTO vehicle : sent.getCommissionVehicles()) {
                // A service id the store does not know is kept as sent and added as a further
                // vehicle rather than rejected.
                if (vehicle.getServiceId() == null) {
                    vehicle.setServiceId(newId());
                }
                vehicle.setCommissionId(commission.getId());
                byServiceId.put(vehicle.getServiceId(), vehicle);
            }
        }
        commission.setCommissionVehicles(new LinkedHashSet<>(byServiceId.values()));
        commission.setNumberOfCommissionVehicles((int) byServiceId.values().stream()
                .filter(v -> v.getAction() != CommissionVehicleActionEnum.REMOVED).count());
        if (sent.getCommissionSignatures() != null) {
            commission.setCommissionSignatures(sent.getCommissionSignatures());
        }
        commission.setStatus(status);
        return true;
    }
}

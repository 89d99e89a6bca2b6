package fi.elrinix.network.response;

/**
 * Response of deleting a payment template.
 */
public class PaymentTemplateDeleteResponse {

}

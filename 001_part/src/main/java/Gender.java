/**
 * The gender each Person is constructed with; there are two values.
 */
public enum Gender {
	MALE, FEMALE
}

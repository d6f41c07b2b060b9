package genome;

/**
 * The organism a genome belongs to; Genome keeps it as a field.
 */
public class Organism {

}

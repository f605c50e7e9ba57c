/*
 * Scores and prints assignments of students to dormitories, where each dormitory offers two
 * places. A solution gives, for each student in file order, an index into the places still free,
 * and that place is removed once used. As a result, position i chooses among 10 − i places, which
 * matches the domain main builds. main runs all four optimizers on that domain and prints each
 * cost and assignment.
 */
package br.ime.usp.mac5855.otimizacao.exemplos;

import br.ime.usp.mac5855.otimizacao.Dominio;
import br.ime.usp.mac5855.otimizacao.FuncaoDeCusto;
import br.ime.usp.mac5855.otimizacao.Otimizador;
import br.ime.usp.mac5855.otimizacao.Resultado;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Este exemplo consiste em otimizar o processo de alocar estudantes em
 * dormitórios levando em consideração as preferências dos estudantes por
 * dormitório.
 */
public class DormitorioDeEstudantes implements FuncaoDeCusto {
	private String[] dormitorios = { "Zeus", "Athena", "Hercules", "Bacchus",
			"Pluto" };
	/**
	 * Each line of the resource is split on commas into the student's name, first choice and
	 * second choice, read as fields 0, 1 and 2.
	 */
	private List<String[]> preferencias = getListaDePreferencias();

	private static List<String[]> getListaDePreferencias() {
		InputStream is = DormitorioDeEstudantes.class
				.getResourceAsStream("/resource/dormprefs.txt");

		@SuppressWarnings("resource")
		Scanner reader = new Scanner(is);
		List<String[]> lista = new ArrayList<String[]>();

		while (reader.hasNextLine()) {
			String linha = reader.nextLine();
			lista.add(linha.split(","));
		}
		reader.close();

		return lista;
	}

	public void imprimeAlunosEDormitorios(int... solucao) {
		List<Integer> slots = criaSlots();
		for (int i = 0; i < solucao.length; i++) {
			int x = solucao[i];
			String dormitorio = dormitorios[slots.get(x)];
			System.out.println(preferencias.get(i)[0] + " " + dormitorio);
			// x is an int, so List.remove(int) removes by index, consuming exactly the place just
			// taken.
			slots.remove(x);
		}
	}

	/**
	 * Lists each dormitory index twice, as in [0,0,1,1,2,2,3,3,4,4], one entry per place.
	 */
	private List<Integer> criaSlots() {
		List<Integer> slots = new ArrayList<Integer>();
		for (int i = 0; i < dormitorios.length; i++) {
			slots.add(i);
			slots.add(i);
		}
		return slots;
	}

	@Override
	public double calculaCusto(int... solucao) {
		int custo = 0;
		List<Integer> slots = criaSlots();

		// Itera sobre cada estudante
		for (int i = 0; i < solucao.length; i++) {
			int x = solucao[i];
			// For example, the index 3 maps to slots.get(3) = 1, which is Athena, and the slots
			// then become [0,0,1,2,2,3,3,4,4].
			String dormitorio = dormitorios[slots.get(x)];
			String[] preferencia = preferencias.get(i);
			// Primeira escolha
			if (preferencia[1].equals(dormitorio)) {
				custo += 0;
				// Segunda escolha
			} else if (preferencia[2].equals(dormitorio)) {
				custo++;
				// Terceira escolha ou nao conseguiu
			} else {
				custo += 3;
			}
			// Remove da lista de slots disponiveis
			slots.remove(x);
		}
		return custo;
	}

	private int getQuantidadeDormitorios() {
		return dormitorios.length;
	}

	public static void main(String[] args) {
		DormitorioDeEstudantes dormitorios = new DormitorioDeEstudantes();
		Otimizador otimizador = new Otimizador();
		Dominio dominio = new Dominio();

		// limite is 10, so position i gets the bounds 0 to 9 − i, and the last student's index is
		// always 0.
		int limite = dormitorios.getQuantidadeDormitorios() * 2;
		for (int i = 0; i < limite; ++i) {
			dominio.adiciona(0, limite - i - 1);
		}
		System.out.println("Otimizacao randomica:");
		Resultado resultado = otimizador.otimizacaoRandomica(dominio,
				dormitorios);
		System.out.println(resultado.getValor());
		dormitorios.imprimeAlunosEDormitorios(resultado.getSolucao());

		System.out
				.println("\nOtimizacao por simulacao de aquecimento e esfriamento:");
		resultado = otimizador.otimizacaoPorSimulacaoDeAquecimentoEsfriamento(
				dominio, dormitorios);
		System.out.println(resultado.getValor());
		dormitorios.imprimeAlunosEDormitorios(resultado.getSolucao());

		System.out.println("\nOtimizacao genetica:");
		resultado = otimizador.otimizacaoGenetica(dominio, dormitorios);
		System.out.println(resultado.getValor());
		dormitorios.imprimeAlunosEDormitorios(resultado.getSolucao());

		System.out.println("\nOtimizacao gulosa:");
		resultado = otimizador.otimizacaoGulosa(dominio, dormitorios);
		System.out.println(resultado.getValor());
		dormitorios.imprimeAlunosEDormitorios(resultado.getSolucao());
	}
}
